/*
 * Shows the action names from a string array as rows in a RecyclerView, with at most one row
 * marked as chosen. The choice is the int pref stored under fragmentData, which falls back to
 * AppHelper.getActionCode. onCreate reads the key before onActivityCreated uses it to build the
 * rows, and the adapter gets the fragment, the rows and the key.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import gesture.navigation.swipeaction.miui10navigation.R;

public final class ActionFragment extends BaseFragment {
    /**
     * Pref key; it stays empty until onCreate and can become null if the arguments lack the entry.
     */
    private String fragmentData = "";

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_action;
    }

    @Override
    public void clearViews() {
        if (views != null) {
            views.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        if (views == null) {
            views = new HashMap<>();
        }
        View view = (View) views.get(id);
        if (view == null) {
            View parentView = getView();
            if (parentView == null) {
                return null;
            }
            view = parentView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the parent fragment's arguments, not its own, so this fragment must be a child
        // whose parent carries FRAGMENT_DATA; otherwise it throws.
        Bundle args = Objects.requireNonNull(getParentFragment()).getArguments();
        Objects.requireNonNull(args);
        fragmentData = args.getString("FRAGMENT_DATA");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ArrayList<ActionItem> actions = new ArrayList<>();
        final String[] arrayAction = getResources().getStringArray(R.array.listActions);
        // A stored value with no matching index, such as 100, leaves every row unselected: with 5
        // actions only 0 to 4 can match.
        final int selectedIndex = AppHelper.INSTANCE.getIntPref(Objects.requireNonNull(getContext()), fragmentData, AppHelper.INSTANCE.getActionCode(fragmentData));
        // Exact index comparison, so no more than one item is true.
        for (int i = 0; i < arrayAction.length; i++) {
            actions.add(new ActionItem(arrayAction[i], i == selectedIndex));
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoAnimationItemAnimator());
        // The list is rebuilt each time the activity is created, so the adapter always reflects
        // the current pref.
        recyclerView.setAdapter(new ActionAdapter(this, actions, fragmentData));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    /**
     * Per-view cache, cleared in onDestroyView.
     */
    private HashMap views;
}

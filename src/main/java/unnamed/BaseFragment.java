/*
 * Inflates getLayoutRes without attaching it and caches child views by id until the view is
 * destroyed. In onActivityCreated it fetches the activity-scoped SettingsViewModel, then sets its
 * title and enabled state from the fragment tag. getMainViewModel returns null until then, so
 * subclasses overriding onActivityCreated call super first.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;
import java.util.Objects;

import gesture.navigation.swipeaction.miui10navigation.R;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base for screens that inflate one layout, share the activity's SettingsViewModel and own a
 * CompositeDisposable for the whole fragment lifetime.
 */
public abstract class BaseFragment extends Fragment {

    @LayoutRes
    public abstract int getLayoutRes();

    /**
     * Null until onActivityCreated.
     */
    public SettingsViewModel mainViewModel;

    /**
     * Created in onCreate and disposed in onDestroy; with a retained instance, both run once per
     * fragment, not once per activity.
     */
    public CompositeDisposable compositeDisposable;

    private HashMap views;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    public final SettingsViewModel getMainViewModel() {
        return mainViewModel;
    }

    /**
     * onDestroyView below calls this through dynamic dispatch, so a subclass override empties that
     * subclass's own map.
     */
    public void clearViews() {
        if (views != null) {
            views.clear();
        }
    }

    // Looks up views by id once and caches them until the view is destroyed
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
        // Fields survive activity recreation, which is why cached views must be dropped in
        // onDestroyView.
        setRetainInstance(true);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so every fragment gets the same SettingsViewModel. requireNonNull
        // throws if the fragment is detached.
        mainViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(SettingsViewModel.class);
        final String tag = getTag();
        if (tag != null) {
            // An unknown tag maps to a null title, and that null is set.
            mainViewModel.getTitleText().setValue(getTagTitle(tag));
            // For example, "HOME_TAG_ROOT" contains ROOT, so it sets false, while "ABOUT_TAG" sets
            // true.
            mainViewModel.getEnabledState().setValue(!isRootTag(tag));
        }
    }

    @Override
    public void onDestroy() {
        // Ends every subscription before the fragment is torn down.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    /**
     * Returns null for any tag not listed.
     */
    private String getTagTitle(String fragmentTag) {
        @StringRes int res;
        switch (fragmentTag) {
            case "BEHAVIOR_TAG":
                res = R.string.behavior;
                break;
            case "BOTTOM_TAG":
                res = R.string.bottom_edge;
                break;
            case "RIGHT_TAG":
                res = R.string.right_edge;
                break;
            case "LEFT_TAG":
                res = R.string.left_edge;
                break;
            case "DISPLAY_TAG":
                res = R.string.display;
                break;
            case "GESTURES_TAG":
                res = R.string.actions;
                break;
            case "LANGUAGE_TAG":
                res = R.string.language;
                break;
            case "ABOUT_TAG":
                res = R.string.about;
                break;
            case "HOME_TAG_ROOT":
                res = R.string.app_name;
                break;
            default:
                return null;
        }
        return getString(res);
    }

    private boolean isRootTag(String fragmentTag) {
        // A substring match, so ROOT anywhere in the tag counts.
        return fragmentTag.contains("ROOT");
    }
}

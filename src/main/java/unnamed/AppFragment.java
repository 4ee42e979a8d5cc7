/*
 * Lists launcher activities, leaving out this app's own, sorted by label, and marks the package
 * saved under fragmentData + "_APP". The query runs on an io thread. Its result replaces the apps
 * list on the main thread, and the adapter, which holds that same list, is then refreshed. Loads
 * are tied to the view through disposables. Picking a row saves action code 100, the package and
 * the label, and fires the shared click event.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import gesture.navigation.swipeaction.miui10navigation.R;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public final class AppFragment extends BaseFragment {

    /**
     * Pref key prefix, read from the parent fragment's arguments in onCreate.
     */
    private String fragmentData = "";
    /**
     * Unlike BaseFragment's compositeDisposable, this one is only cleared, never disposed, so it
     * stays usable for the next view of the retained fragment.
     */
    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_app;
    }

    @Override
    public void clearViews() {
        if (views != null) {
            views.clear();
        }
    }

    private AppAdapter adapter;
    /**
     * Shared with the adapter; it is only replaced in place, never reassigned.
     */
    private ArrayList<AppItem> apps = new ArrayList<>();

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
        // As in ActionFragment, the arguments come from the parent fragment and must be present.
        Bundle data = Objects.requireNonNull(getParentFragment()).getArguments();
        Objects.requireNonNull(data);
        fragmentData = data.getString("FRAGMENT_DATA");
        // The adapter holds the same list that each load fills. A refresh shows the loaded apps
        // without building a new adapter.
        adapter = new AppAdapter(this, Objects.requireNonNull(apps));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView appList = (RecyclerView) findCachedView(R.id.recyclerView);
        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        appList.setItemAnimator(new NoAnimationItemAnimator());
        // The adapter is attached before loading, so it shows an empty list until the result
        // arrives.
        appList.setAdapter(adapter);
        loadApps();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
        // A load still running for this view is dropped; the next view starts its own.
        disposables.clear();
    }

    @Override
    public void onDetach() {
        // Empties the shared list once the fragment leaves its activity.
        Objects.requireNonNull(apps).clear();
        super.onDetach();
    }

    private void loadApps() {
        // Shown until the subscriber hides it; it throws if the layout lacks the bar.
        Objects.requireNonNull(((ProgressBar) findCachedView(R.id.progressBar))).setVisibility(View.VISIBLE);
        // queryApps runs off the main thread and reads getContext there; if the fragment is
        // detached, the thrown exception is caught and the result is empty.
        disposables.add(Single.fromCallable(this::queryApps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // apps, which the adapter reads, is filled here on the main thread, in place of
                    // what an earlier view of this fragment loaded.
                    Objects.requireNonNull(apps).clear();
                    apps.addAll(items);
                    // These guards let the subscriber run even when the adapter or progress bar is
                    // missing.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ProgressBar view = (ProgressBar) findCachedView(R.id.progressBar);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }, ErrorConsumer.INSTANCE));
    }

    @NonNull
    private ArrayList<AppItem> queryApps() {
        // Any failure while querying, loading labels or reading prefs ends in the empty list
        // below.
        try {
            ArrayList<AppItem> tempList = new ArrayList<>();
            PackageManager packageManager = Objects.requireNonNull(getContext()).getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            for (ResolveInfo info : resolveInfos) {
                String label = info.activityInfo.loadLabel(packageManager).toString();
                String packageName = info.activityInfo.packageName;
                // Skips this app's own launcher entries.
                if (packageName.equals(Objects.requireNonNull(getContext()).getPackageName())) {
                    continue;
                }
                // Reads the saved package for each entry, so every row compares against the same
                // stored value.
                boolean selected = packageName.equals(AppHelper.INSTANCE.getStringPref(Objects.requireNonNull(getContext()), fragmentData + "_APP", ""));
                tempList.add(new AppItem(packageName, label, selected));
            }
            // Sorted here, so apps stays in label order when the subscriber copies it.
            Collections.sort(tempList, new AppNameComparator());
            return tempList;
        } catch (Exception ignore) {

        }
        // An empty list, not null: null would fail the stream and leave the progress bar shown.
        return new ArrayList<>();
    }

    /**
     * position must be a valid index into apps, or get throws. All rows are cleared before one is
     * set, so exactly one ends up selected.
     */
    public final void onAppSelected(int position) {
        AppItem app = Objects.requireNonNull(apps).get(position);
        for (AppItem item : Objects.requireNonNull(apps)) {
            item.setSelected(false);
        }
        // 100 is the action code for launching the chosen app
        AppHelper.INSTANCE.setIntPref(Objects.requireNonNull(getContext()), fragmentData, 100);
        // The package and label prefs are written after the action code, before the view is
        // refreshed.
        AppHelper.INSTANCE.setStringPref(Objects.requireNonNull(getContext()), fragmentData + "_APP", app.getPackageName());
        AppHelper.INSTANCE.setStringPref(Objects.requireNonNull(getContext()), fragmentData + "_NAME", app.getLabel());
        app.setSelected(true);
        // Two rows change, the old choice and the new one, so the whole list is refreshed.
        Objects.requireNonNull(adapter).notifyDataSetChanged();
        // Fired last, after all prefs are saved.
        getMainViewModel().getClickEvent().trigger();
    }

    private HashMap views;

    /**
     * Uses the default-locale Collator, so labels sort by locale rules, such as accents and case,
     * rather than raw char codes.
     */
    static final class AppNameComparator implements Comparator<AppItem> {

        private final Collator collator;

        public AppNameComparator() {
            collator = Collator.getInstance();
        }

        public int compareLabels(@Nullable AppItem lhs, @Nullable AppItem rhs) {
            // Throws if either item is null.
            return collator.compare(Objects.requireNonNull(lhs).getLabel(), Objects.requireNonNull(rhs).getLabel());
        }

        @Override
        public int compare(AppItem lhs, AppItem rhs) {
            return compareLabels(lhs, rhs);
        }
    }
}

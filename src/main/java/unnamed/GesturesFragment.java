/*
 * Holds two tabs, actions and apps, above a ViewPager whose MainPagerAdapter is sized by the tab
 * count. Page swipes move the selected tab and tab taps move the page, so the two stay in step.
 * After BaseFragment sets the title and enabled state from the tag, it replaces them with its own.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Objects;

import gesture.navigation.swipeaction.miui10navigation.R;

public final class GesturesFragment extends BaseFragment {
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_gestures;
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, so these values replace the ones BaseFragment set from the tag.
        getMainViewModel().getEnabledState().setValue(true);
        getMainViewModel().getTitleText().setValue(getString(R.string.gesture_action));
        // Tabs are added before the pager adapter is built, so getTabCount gives 2 when the
        // adapter is created.
        Objects.requireNonNull((TabLayout) findCachedView(R.id.tabs)).addTab(Objects.requireNonNull((TabLayout) findCachedView(R.id.tabs)).newTab().setText(getString(R.string.actions)));
        Objects.requireNonNull((TabLayout) findCachedView(R.id.tabs)).addTab(Objects.requireNonNull((TabLayout) findCachedView(R.id.tabs)).newTab().setText(getString(R.string.apps)));
        Objects.requireNonNull((TabLayout) findCachedView(R.id.tabs)).setTabGravity(TabLayout.GRAVITY_FILL);
        Objects.requireNonNull((ViewPager) findCachedView(R.id.pager)).setAdapter(new MainPagerAdapter(getChildFragmentManager(), Objects.requireNonNull((TabLayout) findCachedView(R.id.tabs)).getTabCount()));
        // Links pager to tabs; the tab listener below links tabs to pager.
        Objects.requireNonNull((ViewPager) findCachedView(R.id.pager)).addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener((TabLayout) findCachedView(R.id.tabs)));
        // Starts on the first page, the actions tab.
        Objects.requireNonNull((ViewPager) findCachedView(R.id.pager)).setCurrentItem(0);
        Objects.requireNonNull((TabLayout) findCachedView(R.id.tabs)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                // A tab's position is used directly as the page index.
                Objects.requireNonNull((ViewPager) findCachedView(R.id.pager)).setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // BaseFragment's onDestroyView already calls the overridden clearViews, so the cache is
        // emptied twice; that is harmless.
        super.onDestroyView();
        clearViews();
    }

    private HashMap views;
}

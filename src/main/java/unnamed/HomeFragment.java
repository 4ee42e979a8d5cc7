package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import gesture.navigation.swipeaction.miui10navigation.R;
import gesture.navigation.swipeaction.miui10navigation.cusview.SwitchButton;

import java.util.HashMap;

/**
 * Home screen. Each container posts a navigation event named by its tag, and three switches toggle
 * the left, right and bottom edges kept in preferences.
 */
public final class HomeFragment extends BaseFragment {
    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public void h(Bundle bundle) {
        super.h(bundle);
        ((RelativeLayout) findCachedView(ViewIds.ids.leftContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        // The containers differ only in their tag string. Keep these tags in step
                        // with wherever they are read.
                        getMainViewModel().d().b(new NavigationEvent("LEFT_TAG", null));
                    }
                }
        );

        ((RelativeLayout) findCachedView(ViewIds.ids.rightContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().d().b(new NavigationEvent("RIGHT_TAG", null));
                    }
                }
        );
        ((RelativeLayout) findCachedView(ViewIds.ids.bottomContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().d().b(new NavigationEvent("BOTTOM_TAG", null));
                    }
                }
        );
        ((RelativeLayout) findCachedView(ViewIds.ids.triggerContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().d().b(new NavigationEvent("DISPLAY_TAG", null));
                    }
                }
        );
        ((RelativeLayout) findCachedView(ViewIds.ids.behaviorContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().d().b(new NavigationEvent("BEHAVIOR_TAG", null));
                    }
                }
        );
        ((RelativeLayout) findCachedView(ViewIds.ids.languageContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().d().b(new NavigationEvent("LANGUAGE_TAG", null));
                    }
                }
        );
        ((RelativeLayout) findCachedView(ViewIds.ids.aboutContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().d().b(new NavigationEvent("ABOUT_TAG", null));
                    }
                }
        );

        ((SwitchButton) findCachedView(ViewIds.ids.leftCheck)).setOnClickSwitchListener(new SwitchButton.c
                () {
            @Override
            public void a() {
                // This is a read-then-invert toggle. The default true matches the one used when
                // setting the switches, so the first tap on a never-saved edge stores false.
                boolean isLeftEnabled = AppHelper.instance.getBoolPref(f(), "LEFT_ENABLE", true);
                AppHelper.instance.setBoolPref(f(), "LEFT_ENABLE", !isLeftEnabled);

                // Sent only after the new value is stored. Each edge has its own action string.
                AppHelper.instance.sendBroadcastAction(f(), "gesture.navigation.swipeaction.miui10navigation.left");

            }


        }
        );
        ((SwitchButton) findCachedView(ViewIds.ids.rightCheck)).setOnClickSwitchListener(new SwitchButton.c
                () {
            @Override
            public void a() {
                // Same toggle as the left edge, using the right edge's key and action.
                boolean isRightEnabled = AppHelper.instance.getBoolPref(f(), "RIGHT_ENABLE", true);
                AppHelper.instance.setBoolPref(f(), "RIGHT_ENABLE", !isRightEnabled);

                AppHelper.instance.sendBroadcastAction(f(), "gesture.navigation.swipeaction.miui10navigation.right");
            }
        }
        );
        ((SwitchButton) findCachedView(ViewIds.ids.bottomCheck))
                .setOnClickSwitchListener(new SwitchButton.c() {
            @Override
            public void a() {
                // Same toggle as the left edge, using the bottom edge's key and action.
                boolean isBottomEnabled = AppHelper.instance.getBoolPref(f(), "BOTTOM_ENABLE", true);
                AppHelper.instance.setBoolPref(f(), "BOTTOM_ENABLE", !isBottomEnabled);

                AppHelper.instance.sendBroadcastAction(f(), "gesture.navigation.swipeaction.miui10navigation.bottom");
            }
        }
        );
        ((RelativeLayout) findCachedView(ViewIds.ids.upgradeContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().j().e();
                    }
                }
        );

        ((RelativeLayout) findCachedView(ViewIds.ids.reviewContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().i().e();
                    }
                }
        );


    }

    @Override
    public void s() {
        super.s();

        getMainViewModel().g().b(true);
        // Without the overlay permission no edge can stay enabled
        if (!AppHelper.instance.canDrawOverlays(f())) {
            // Forcing all three keys to false makes the switches below show off, even though their
            // default is true.
            AppHelper.instance.setBoolPref(f(), "BOTTOM_ENABLE", false);
            AppHelper.instance.setBoolPref(f(), "LEFT_ENABLE", false);
            AppHelper.instance.setBoolPref(f(), "RIGHT_ENABLE", false);

        }

        SwitchButton leftCheck = (SwitchButton) findCachedView(ViewIds.ids.leftCheck);
        Intrinsics.a(leftCheck, "leftCheck");
        // Default true: an edge that was never toggled shows as enabled.
        leftCheck.setChecked(AppHelper.instance.getBoolPref(f(), "LEFT_ENABLE", true));

        SwitchButton rightCheck = (SwitchButton) findCachedView(ViewIds.ids.rightCheck);
        Intrinsics.a(rightCheck, "rightCheck");
        rightCheck.setChecked(AppHelper.instance.getBoolPref(f(), "RIGHT_ENABLE", true));

        SwitchButton bottomCheck = (SwitchButton) findCachedView(ViewIds.ids.bottomCheck);
        Intrinsics.a(bottomCheck, "bottomCheck");
        bottomCheck.setChecked(AppHelper.instance.getBoolPref(f(), "BOTTOM_ENABLE", true));


    }

    // Views looked up by id, kept until the view is destroyed
    private HashMap viewCache;

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap ();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View q = q();
            if (q == null) {
                return null;
            }
            view = q.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void clearViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void v() {
        super.v();
        clearViews();
    }



}

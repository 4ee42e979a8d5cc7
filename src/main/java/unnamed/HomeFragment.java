/*
 * Main menu screen. Tapping a row posts a NavigationEvent carrying a tag such as "LEFT_TAG" to the
 * shared view model's data event, and two more rows fire its messageText and closeEvent triggers.
 * Three switches flip the stored "LEFT_ENABLE", "RIGHT_ENABLE" and "BOTTOM_ENABLE" settings and
 * each broadcasts its own action. onResume sets the view model's visible state to true, turns
 * every edge off when overlays are not allowed, and then sets the switches from the stored values,
 * so the checked marks match the settings each time the screen returns.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import gesture.navigation.swipeaction.miui10navigation.R;
import gesture.navigation.swipeaction.miui10navigation.cusview.SwitchButton;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class HomeFragment extends BaseFragment {
    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ((RelativeLayout) findCachedView(R.id.leftContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        // Each row builds a fresh event with a null second argument; only the tag
                        // differs between rows.
                        getMainViewModel().getDataEvent().setValue(new NavigationEvent("LEFT_TAG", null));
                    }
                }
        );

        ((RelativeLayout) findCachedView(R.id.rightContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().getDataEvent().setValue(new NavigationEvent("RIGHT_TAG", null));
                    }
                }
        );
        ((RelativeLayout) findCachedView(R.id.bottomContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().getDataEvent().setValue(new NavigationEvent("BOTTOM_TAG", null));
                    }
                }
        );
        ((RelativeLayout) findCachedView(R.id.triggerContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        // The trigger row is the one that sends "DISPLAY_TAG", not a tag of its
                        // own name.
                        getMainViewModel().getDataEvent().setValue(new NavigationEvent("DISPLAY_TAG", null));
                    }
                }
        );
        ((RelativeLayout) findCachedView(R.id.behaviorContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().getDataEvent().setValue(new NavigationEvent("BEHAVIOR_TAG", null));
                    }
                }
        );
        ((RelativeLayout) findCachedView(R.id.languageContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().getDataEvent().setValue(new NavigationEvent("LANGUAGE_TAG", null));
                    }
                }
        );
        ((RelativeLayout) findCachedView(R.id.aboutContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        getMainViewModel().getDataEvent().setValue(new NavigationEvent("ABOUT_TAG", null));
                    }
                }
        );

        ((SwitchButton) findCachedView(R.id.leftCheck)).setOnClickSwitchListener(new SwitchButton.OnClickSwitchListener
                () {
            @Override
            public void onClickSwitch() {
                // A setting that was never stored counts as enabled, the same default onResume
                // uses, so the first tap stores false.
                boolean isLeftEnabled = AppHelper.instance.getBoolPref(getContext(), "LEFT_ENABLE", true);
                // The switch's checked state is not set here; only the stored value flips, and
                // onResume reads it back.
                AppHelper.instance.setBoolPref(getContext(), "LEFT_ENABLE", !isLeftEnabled);

                // Each edge switch sends its own action string, after its new value is stored.
                AppHelper.instance.sendBroadcastAction(getContext(), "gesture.navigation.swipeaction.miui10navigation.left");

            }


        }
        );
        ((SwitchButton) findCachedView(R.id.rightCheck)).setOnClickSwitchListener(new SwitchButton.OnClickSwitchListener
                () {
            @Override
            public void onClickSwitch() {
                boolean isRightEnabled = AppHelper.instance.getBoolPref(getContext(), "RIGHT_ENABLE", true);
                AppHelper.instance.setBoolPref(getContext(), "RIGHT_ENABLE", !isRightEnabled);

                AppHelper.instance.sendBroadcastAction(getContext(), "gesture.navigation.swipeaction.miui10navigation.right");
            }
        }
        );
        ((SwitchButton) findCachedView(R.id.bottomCheck))
                .setOnClickSwitchListener(new SwitchButton.OnClickSwitchListener() {
            @Override
            public void onClickSwitch() {
                boolean isBottomEnabled = AppHelper.instance.getBoolPref(getContext(), "BOTTOM_ENABLE", true);
                AppHelper.instance.setBoolPref(getContext(), "BOTTOM_ENABLE", !isBottomEnabled);

                AppHelper.instance.sendBroadcastAction(getContext(), "gesture.navigation.swipeaction.miui10navigation.bottom");
            }
        }
        );
        ((RelativeLayout) findCachedView(R.id.upgradeContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        // Fires the view model's messageText trigger without passing any value.
                        getMainViewModel().getMessageText().trigger();
                    }
                }
        );

        ((RelativeLayout) findCachedView(R.id.reviewContainer)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        // The review row fires closeEvent instead of posting a navigation event.
                        getMainViewModel().getCloseEvent().trigger();
                    }
                }
        );


    }

    @Override
    public void onResume() {
        super.onResume();

        // Set to true on every resume, while WelcomeFragment sets the same state to false, so the
        // value follows whichever of the two screens resumed last.
        getMainViewModel().getVisibleState().setValue(true);
        // Without the overlay permission no edge can stay enabled
        if (!AppHelper.instance.canDrawOverlays(getContext())) {
            // Writing false here means the reads below see false, even though their default is
            // true.
            AppHelper.instance.setBoolPref(getContext(), "BOTTOM_ENABLE", false);
            AppHelper.instance.setBoolPref(getContext(), "LEFT_ENABLE", false);
            AppHelper.instance.setBoolPref(getContext(), "RIGHT_ENABLE", false);

        }

        // Read after the permission check, so no switch shows as checked while overlays are
        // denied.
        SwitchButton leftCheck = (SwitchButton) findCachedView(R.id.leftCheck);
        Intrinsics.checkExpressionValueIsNotNull(leftCheck, "leftCheck");
        leftCheck.setChecked(AppHelper.instance.getBoolPref(getContext(), "LEFT_ENABLE", true));

        SwitchButton rightCheck = (SwitchButton) findCachedView(R.id.rightCheck);
        Intrinsics.checkExpressionValueIsNotNull(rightCheck, "rightCheck");
        rightCheck.setChecked(AppHelper.instance.getBoolPref(getContext(), "RIGHT_ENABLE", true));

        SwitchButton bottomCheck = (SwitchButton) findCachedView(R.id.bottomCheck);
        Intrinsics.checkExpressionValueIsNotNull(bottomCheck, "bottomCheck");
        bottomCheck.setChecked(AppHelper.instance.getBoolPref(getContext(), "BOTTOM_ENABLE", true));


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
            View q = getView();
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
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }



}

/*
 * Setup guide screen. Two rows send the user to the system accessibility settings and to the
 * overlay permission screen for this package, each only while that grant is missing. onResume
 * shows a granted or not-granted icon for each and sets the view model's visible state to false.
 * The start button posts "HOME_TAG_ROOT" only when isSetupIncomplete is false; otherwise it shows
 * the activation hint as the subtitle. Two side views slide in on a repeating animation that
 * starts after the first layout.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gesture.navigation.swipeaction.miui10navigation.R;
import gesture.navigation.swipeaction.miui10navigation.cusview.WcLeftView;
import gesture.navigation.swipeaction.miui10navigation.cusview.WcRightView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class WelcomeFragment extends BaseFragment {
    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_welcome;
    }

    /**
     * Each view slides in from one full width outside its final place to zero offset. A 120 px
     * left view starts at -120 and a right view of the same width at +120, both over 1000 ms.
     */
    public final void startSlideAnimations() {
        WcLeftView leftView = (WcLeftView) findCachedView(R.id.leftView);
        Intrinsics.checkExpressionValueIsNotNull(leftView, "leftView");
        TranslateAnimation leftAnim = new TranslateAnimation(-(float) leftView.getWidth(), 0.0f, 0.0f, 0.0f);
        leftAnim.setDuration(1000);
        // Keeps the view at its final position once the animation ends.
        leftAnim.setFillAfter(true);
        // A repeat count of Integer.MAX_VALUE makes the slide repeat for as long as the view stays
        // on screen.
        leftAnim.setRepeatCount(Integer.MAX_VALUE);

        WcRightView rightView = (WcRightView) findCachedView(R.id.rightView);
        Intrinsics.checkExpressionValueIsNotNull(rightView, "rightView");
        TranslateAnimation rightAnim = new TranslateAnimation(rightView.getWidth(), 0.0f, 0.0f, 0.0f);
        rightAnim.setDuration(1000);
        rightAnim.setFillAfter(true);
        rightAnim.setRepeatCount(Integer.MAX_VALUE);

        ((WcLeftView) findCachedView(R.id.leftView)).startAnimation(leftAnim);
        ((WcRightView) findCachedView(R.id.rightView)).startAnimation(rightAnim);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ((RelativeLayout) findCachedView(R.id.per2)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        // When the service is already enabled, the tap does nothing.
                        if (AppHelper.instance.isAccessibilityServiceEnabled(getContext())) {
                            return;
                        }
                        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                        startActivity(intent);


                            // The subtitle is set right after the settings screen is started, so
                            // the hint is in place when the user comes back.
                            getMainViewModel().getSubtitleText().setValue(getString(R.string.guide_activate));
                    }
                }
        );
        ((RelativeLayout) findCachedView(R.id.per3)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        if (AppHelper.instance.canDrawOverlays(getContext())) {
                            return;
                        }
                        // The "package:" URI points the permission screen at this app's own entry
                        // rather than the full list.
                        startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getContext().getPackageName())));
                    }
                }
        );
        ((TextView) findCachedView(R.id.letStart)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Moves on only when setup is complete; otherwise it shows the same hint as the
                // accessibility row.
                if (AppHelper.instance.isSetupIncomplete(getContext())) {

                        getMainViewModel().getSubtitleText().setValue(getString(R.string.guide_activate));
                } else {

                        getMainViewModel().getDataEvent().setValue(new NavigationEvent("HOME_TAG_ROOT", null));
                }
            }
        });
        // Animations need the measured widths, so start them after layout
        ((WcLeftView) findCachedView(R.id.leftView)).post(new Runnable() {
            public final void run() {
                WelcomeFragment.this.startSlideAnimations();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // False here while HomeFragment sets it true, so the shared state follows whichever of the
        // two screens resumed last.
        getMainViewModel().getVisibleState().setValue(false);
        // Checked on every resume, so the icons update after the user returns from the settings
        // screens opened above.
        if (AppHelper.instance.isAccessibilityServiceEnabled(getContext())) {
            ((ImageView) findCachedView(R.id.check2)).setImageDrawable(getResources().getDrawable(R.drawable.ic_granted, null));
        } else {
            ((ImageView) findCachedView(R.id.check2)).setImageDrawable(getResources().getDrawable(R.drawable.ic_not_granted, null));
        }
        if (AppHelper.instance.canDrawOverlays(getContext())) {
            ((ImageView) findCachedView(R.id.check3)).setImageDrawable(getResources().getDrawable(R.drawable.ic_granted, null));
        } else {
            ((ImageView) findCachedView(R.id.check3)).setImageDrawable(getResources().getDrawable(R.drawable.ic_not_granted, null));
        }
    }

    // Views looked up by id, kept until the view is destroyed
    private HashMap viewCache;

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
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

/*
 * Tests the rules that the settings screens rest on. Most cases finish setup, launch MainActivity
 * and drive it through the AppTestSupport helpers. The slider case instead calls
 * StepSeekBarListener directly on a bare SeekBar. The cases cover step snapping, the size label,
 * where the threshold markers are placed from slider values and screen size, forcing every edge
 * off once overlay permission is gone, and refusing actions that the running SDK level lacks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.AppTestSupport.completeSetup;
import static unnamed.AppTestSupport.context;
import static unnamed.AppTestSupport.launch;
import static unnamed.AppTestSupport.pick;
import static unnamed.AppTestSupport.shown;
import static unnamed.AppTestSupport.slide;
import static unnamed.AppTestSupport.tap;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gesture.navigation.swipeaction.miui10navigation.R;
import gesture.navigation.swipeaction.miui10navigation.cusview.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules that the settings screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Test
    public void sliderSnapsToItsStepAndReportsEachStepOnce() {
        final List<Integer> steps = new ArrayList<>();
        SeekBar seekBar = new SeekBar(context());
        // With a step of 10, progress is expected to snap to the nearest multiple of 10. The test
        // expects onStepChanged for user moves that change the snapped value, and no call for
        // repeats or for changes the user did not make.
        StepSeekBarListener listener = new StepSeekBarListener(10) {
            @Override
            public void onStepChanged(SeekBar bar, int progress) {
                steps.add(progress);
            }
        };
        // 14 snaps down to 10, which is the first step reported.
        listener.onProgressChanged(seekBar, 14, true);
        assertEquals(10, seekBar.getProgress());
        // 12 snaps to 10 again, so it is not reported a second time; 15 rounds up to 20, which is
        // reported.
        listener.onProgressChanged(seekBar, 12, true);
        listener.onProgressChanged(seekBar, 15, true);
        assertEquals(20, seekBar.getProgress());
        // A change with fromUser false is expected to add nothing, so the reported steps stay 10
        // and 20.
        listener.onProgressChanged(seekBar, 33, false);
        assertEquals(List.of(10, 20), steps);
    }

    @Test
    public void smallSizesAreLabelledSmall() {
        completeSetup();
        MainActivity activity = launch().get();
        tap(activity, R.id.triggerContainer);
        TextView peakLabel = shown(activity).requireView().findViewById(R.id.peakLabel);
        // A peak slider value of 3 is expected to give the Small label.
        slide(activity, R.id.peak, 3);
        assertEquals("Small", peakLabel.getText().toString());
    }

    @Test
    public void thresholdMarkersStandWhereTheGestureTurnsIntoHold() {
        completeSetup();
        MainActivity activity = launch().get();
        int width = AppHelper.INSTANCE.getScreenWidth(context());
        int height = AppHelper.INSTANCE.getScreenHeight(context());

        tap(activity, R.id.leftContainer);
        // With the left slider at 40, the marker's left margin is expected to be three quarters of
        // the screen width, for example 750 px on a 1000 px screen; the int cast truncates any
        // fraction.
        slide(activity, R.id.left, 40);
        assertEquals((int) (width * 0.75), margins(activity, R.id.leftThreshold).leftMargin);
        activity.onBackPressed();

        tap(activity, R.id.rightContainer);
        // Before any slide, the right marker sits at half the width; after a slide to 80 it
        // reaches the full width.
        assertEquals(width / 2, margins(activity, R.id.rightThreshold).rightMargin);
        slide(activity, R.id.right, 80);
        assertEquals(width, margins(activity, R.id.rightThreshold).rightMargin);
        activity.onBackPressed();

        tap(activity, R.id.bottomContainer);
        // Before any slide, the bottom marker is expected at 0.3 of the height plus 20/180 of it,
        // about 740 px on an 1800 px screen (540 + 200). After a slide to 0, only the 0.3 part
        // remains, 540 px.
        assertEquals((int) (height * (0.3 + 20 / 180.0f)), margins(activity, R.id.bottomThreshold).bottomMargin);
        slide(activity, R.id.bottom, 0);
        assertEquals((int) (height * 0.3), margins(activity, R.id.bottomThreshold).bottomMargin);
    }

    /**
     * Casts the view's layout params to margin params; a view laid out with other params would
     * throw ClassCastException here.
     */
    private static ViewGroup.MarginLayoutParams margins(MainActivity activity, int id) {
        return (ViewGroup.MarginLayoutParams) shown(activity).requireView().findViewById(id).getLayoutParams();
    }

    @Test
    public void withoutOverlayPermissionEveryEdgeIsForcedOff() {
        completeSetup();
        ActivityController<MainActivity> controller = launch();
        // Permission is withdrawn after launch, and the pause and resume give the running activity
        // the chance to see the change.
        ShadowSettings.setCanDrawOverlays(false);
        controller.pause().resume();
        // Each enable pref must read false even though true is passed as the default, so a false
        // value must have been stored for all three edges.
        for (String key : new String[]{"LEFT_ENABLE", "RIGHT_ENABLE", "BOTTOM_ENABLE"}) {
            assertFalse(AppHelper.INSTANCE.getBoolPref(context(), key, true));
        }
        // The right switch on the home screen is expected to show the forced-off state as well.
        assertFalse(((SwitchButton) shown(controller.get()).requireView().findViewById(R.id.rightCheck)).isChecked());
    }

    @Test
    public void actionsThatAReleaseLacksAreRefused() {
        completeSetup();
        MainActivity activity = launch().get();
        tap(activity, R.id.bottomContainer);
        tap(activity, R.id.swipeCenterContainer);
        RecyclerView list = ((ActionFragment) shown(activity).getChildFragmentManager().getFragments().get(0))
                .requireView().findViewById(R.id.recyclerView);
        // SDK_INT is a static field changed here by reflection, and the saved level is restored in
        // finally so later tests run on the real one.
        int sdk = Build.VERSION.SDK_INT;
        try {
            // At level 22, item 14 is refused with the support_android_mup_only toast; at 23, item
            // 15 is refused with the nup string; at 27, item 12 is refused with the pup string.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
            pick(list, 14);
            assertEquals(context().getString(R.string.support_android_mup_only), ShadowToast.getTextOfLatestToast());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
            pick(list, 15);
            assertEquals(context().getString(R.string.support_android_nup_only), ShadowToast.getTextOfLatestToast());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
            pick(list, 12);
            assertEquals(context().getString(R.string.support_android_pup_only), ShadowToast.getTextOfLatestToast());
            // The refused pick leaves the slot reading 2. Item 15, refused at level 23, is
            // accepted at 27 and saved as its position, 15.
            assertEquals(2, AppHelper.INSTANCE.getIntPref(context(), "BOTTOM_CENTER_SWIPE", 2));
            pick(list, 15);
            assertEquals(15, AppHelper.INSTANCE.getIntPref(context(), "BOTTOM_CENTER_SWIPE", 2));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}

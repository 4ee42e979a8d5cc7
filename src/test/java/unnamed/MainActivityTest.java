/*
 * Walks the welcome flow: first launch without setup, then the permission buttons and the start
 * button, then setup done and the move to the home screen. Frames are paused so the looping
 * slide-in animation cannot keep the looper busy. Time is advanced by hand wherever a frame must
 * run, and each step asserts on the fragment shown, the check icons, the started intents and the
 * toasts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.completeSetup;
import static unnamed.AppTestSupport.context;
import static unnamed.AppTestSupport.launch;
import static unnamed.AppTestSupport.shown;
import static unnamed.AppTestSupport.tap;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import gesture.navigation.swipeaction.miui10navigation.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void pauseFrames() {
        // The welcome screen's slide-in loops forever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    private static int checkImage(MainActivity activity, int id) {
        // Compares the drawable resource id the check icon was created from, not its pixels.
        return shadowOf(((ImageView) shown(activity).requireView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void welcomeAsksForBothPermissionsThenStarts() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertTrue(shown(activity) instanceof WelcomeFragment);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(R.drawable.ic_not_granted, checkImage(activity, R.id.check2));
        // a few frames: the first lays the screen out, then the slide-in starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A repeat count of Integer.MAX_VALUE shows that the slide-in loops, which is why frames
        // are paused.
        assertEquals(Integer.MAX_VALUE, shown(activity).requireView().findViewById(R.id.leftView).getAnimation().getRepeatCount());

        tap(activity, R.id.per3);
        Intent overlay = shadowOf(activity).getNextStartedActivity();
        // Before setup, the overlay button opens the overlay settings with this package as the
        // data URI.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.getAction());
        assertEquals("package:" + context().getPackageName(), overlay.getDataString());
        tap(activity, R.id.per2);
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        // Starting before setup only shows the activation toast and keeps the welcome screen.
        tap(activity, R.id.letStart);
        assertEquals(context().getString(R.string.guide_activate), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof WelcomeFragment);

        completeSetup();
        // Pausing and resuming makes the activity read the permissions again, which updates both
        // check icons.
        controller.pause().resume();
        assertEquals(R.drawable.ic_granted, checkImage(activity, R.id.check2));
        assertEquals(R.drawable.ic_granted, checkImage(activity, R.id.check3));
        tap(activity, R.id.per2);
        tap(activity, R.id.per3);
        // With both permissions granted, the two permission buttons start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(activity, R.id.letStart);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame
        // Once the next frame runs, home replaces welcome and the action bar is shown.
        assertTrue(shown(activity) instanceof HomeFragment);
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}

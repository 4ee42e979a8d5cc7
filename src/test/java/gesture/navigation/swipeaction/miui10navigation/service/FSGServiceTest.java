/*
 * Runs the overlay accessibility service under Robolectric and checks what it does on screen.
 * connect() builds and connects the service. bars() reads the edge views it added back out of the
 * shadow window manager. broadcast() sends a settings action and drains the main looper. The tests
 * change preferences through AppHelper, then assert on the bars' layout params, on the global
 * actions the shadow accessibility service recorded, and on the vibrator. The overlay permission
 * is granted before every test, so each one starts from the same permission state.
 */
package gesture.navigation.swipeaction.miui10navigation.service;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_POWER_DIALOG;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import gesture.navigation.swipeaction.miui10navigation.R;
import gesture.navigation.swipeaction.miui10navigation.cusview.BgBottomView;
import gesture.navigation.swipeaction.miui10navigation.cusview.BgLeftView;
import gesture.navigation.swipeaction.miui10navigation.cusview.BgRightView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppHelper;

/**
 * The overlay service, connected as the system connects it.
 */
@RunWith(RobolectricTestRunner.class)
public class FSGServiceTest {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static FSGService connect() {
        // create() only runs onCreate, and building a service does not bind it as an accessibility
        // service, so onServiceConnected is called by hand; the bars are present only after this
        // call.
        FSGService service = Robolectric.buildService(FSGService.class).create().get();
        service.onServiceConnected();
        return service;
    }

    /** The bars on screen, by their class. */
    @SuppressWarnings("unchecked")
    static <T extends View> T bar(FSGService service, Class<T> type) {
        // Returns the first bar of the requested class, or null when none is attached; the tests
        // use that null to tell that a bar was removed.
        for (View view : bars(service)) {
            if (type.isInstance(view)) {
                return (T) view;
            }
        }
        return null;
    }

    static List<View> bars(FSGService service) {
        List<View> bars = new ArrayList<>();
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager lists every view added through addView, so the filter keeps
        // only the three bar classes and drops any other window.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof BgLeftView || view instanceof BgRightView || view instanceof BgBottomView) {
                bars.add(view);
            }
        }
        return bars;
    }

    static void broadcast(String edge) {
        AppHelper.INSTANCE.sendBroadcastAction(context(), "gesture.navigation.swipeaction.miui10navigation." + edge);
        // The broadcast reaches its receivers only when the main looper runs, so without this idle
        // the next assertion would run before the service has reacted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int px(int dimen) {
        // Resolves a dimen resource to pixels, so the expected sizes follow the test device's
        // density and not fixed numbers.
        return context().getResources().getDimensionPixelSize(dimen);
    }

    /** A finger from (x0, y0) moved to (x1, y1) and lifted; the views read raw coordinates. */
    static void swipe(View bar, float x0, float y0, float x1, float y1) {
        // All events share one down time and step 10 ms apart, so the view sees an ordered
        // gesture; the midpoint move gives it an intermediate position before the final one.
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static List<Integer> globalActions(FSGService service) {
        // The shadow appends every performGlobalAction call in order for the life of the service,
        // so a test can compare the whole sequence at once.
        return ((ShadowAccessibilityService) Shadow.extract(service)).getGlobalActionsPerformed();
    }

    @Before
    public void grantOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void barsFollowThePrefsAndTheBroadcasts() {
        // Set before connect so the left bar is built with it; sensitivity 20 is expected to add
        // two offsets to the standard width.
        AppHelper.INSTANCE.setLeftSensitivity(context(), 20);
        FSGService service = connect();
        // With default prefs there are three bars: left, right and bottom.
        assertEquals(3, bars(service).size());
        BgLeftView left = bar(service, BgLeftView.class);
        assertEquals(px(R.dimen.bar_size_standard) + 2 * px(R.dimen.bar_size_offset), left.getLayoutParams().width);
        // The height is still standard because no left size has been set yet.
        assertEquals(px(R.dimen.bar_height_standard), left.getLayoutParams().height);

        AppHelper.INSTANCE.setLeftSize(context(), 30);
        // The old left reference is read again, so the bar is expected to be updated in place, not
        // replaced; size 30 adds three height offsets.
        broadcast("left");
        assertEquals(px(R.dimen.bar_height_standard) + 3 * px(R.dimen.bar_height_offset), left.getLayoutParams().height);

        AppHelper.INSTANCE.setBoolPref(context(), "RIGHT_ENABLE", false);
        broadcast("right");
        // Disabling the right edge removes that bar from the window manager entirely; it is not
        // merely hidden.
        assertEquals(null, bar(service, BgRightView.class));

        AppHelper.INSTANCE.setBoolPref(context(), "PAUSE_KEYBOARD", true);
        broadcast("keyboard");
        WindowManager.LayoutParams bottom = (WindowManager.LayoutParams) bar(service, BgBottomView.class).getLayoutParams();
        assertTrue((bottom.flags & WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) != 0);
        // The count drops to two because the right bar stays removed after the keyboard change.
        assertEquals(2, bars(service).size());

        // After onDestroy no bars remain, and a later broadcast adds none back, so the receivers
        // no longer act once the service is destroyed.
        service.onDestroy();
        assertEquals(0, bars(service).size());
        AppHelper.INSTANCE.setBoolPref(context(), "RIGHT_ENABLE", true);
        broadcast("right");
        assertEquals(0, bars(service).size());
    }

    @Test
    public void swipeFromTheLeftEdgeRunsItsAction() {
        FSGService service = connect();
        BgLeftView left = bar(service, BgLeftView.class);
        long down = SystemClock.uptimeMillis();
        // Down at x 0, then a move 100 px to the right at the same height, with no release yet, so
        // the mid-swipe state can be checked.
        left.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 300, 0));
        left.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        // During a swipe the bar widens to fill its parent and reports its SWIPE state.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, left.getLayoutParams().width);
        assertEquals(left.getSWIPE(), left.getState());
        left.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 100, 300, 0));
        // Releasing with the default left-swipe preference performs recents exactly once.
        assertEquals(Arrays.asList(GLOBAL_ACTION_RECENTS), globalActions(service));

        // the release redraw clears the bulge and gives the bar its size back
        left.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        // The standard width is restored only once draw runs; the bitmap is just a target for the
        // canvas.
        assertEquals(px(R.dimen.bar_size_standard), left.getLayoutParams().width);
    }

    @Test
    public void eachCodeRunsItsAction() {
        FSGService service = connect();
        // Each code is stored under LEFT_HOLD and performAction reads it back; ten codes but nine
        // expected actions, so one code performs no global action.
        int[] codes = {0, 1, 2, 3, 5, 8, 9, 12, 13, 15};
        for (int code : codes) {
            AppHelper.INSTANCE.setIntPref(context(), "LEFT_HOLD", code);
            service.performAction("LEFT_HOLD");
        }
        assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS,
                GLOBAL_ACTION_POWER_DIALOG, GLOBAL_ACTION_NOTIFICATIONS, GLOBAL_ACTION_QUICK_SETTINGS,
                GLOBAL_ACTION_LOCK_SCREEN, GLOBAL_ACTION_TAKE_SCREENSHOT, GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN),
                globalActions(service));
        // The shadow vibrator reports the duration of the last vibration, here 10 ms.
        assertEquals(10, shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}

/*
 * Drives FSGService through its overlay bars and through performAction, and checks the global
 * actions and activity starts that result. Each test sets its preferences through AppHelper. The
 * helpers shared from FSGServiceTest connect the service, find a bar by its view class, turn
 * dimensions into pixels, play a swipe and read the recorded global actions. The tests cover bar
 * sizing, the swipe and hold thresholds, a disabled edge, the bottom thirds, switching to the last
 * app, the shortcut codes, the torch, a chosen app and the drawing of action icons.
 */
package gesture.navigation.swipeaction.miui10navigation.service;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static gesture.navigation.swipeaction.miui10navigation.service.FSGServiceTest.bar;
import static gesture.navigation.swipeaction.miui10navigation.service.FSGServiceTest.bars;
import static gesture.navigation.swipeaction.miui10navigation.service.FSGServiceTest.connect;
import static gesture.navigation.swipeaction.miui10navigation.service.FSGServiceTest.context;
import static gesture.navigation.swipeaction.miui10navigation.service.FSGServiceTest.globalActions;
import static gesture.navigation.swipeaction.miui10navigation.service.FSGServiceTest.px;
import static gesture.navigation.swipeaction.miui10navigation.service.FSGServiceTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import gesture.navigation.swipeaction.miui10navigation.R;
import gesture.navigation.swipeaction.miui10navigation.cusview.BgBottomView;
import gesture.navigation.swipeaction.miui10navigation.cusview.BgLeftView;
import gesture.navigation.swipeaction.miui10navigation.cusview.BgRightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.Collections;

import unnamed.AppHelper;
import unnamed.TorchModeListener;

/**
 * The rules that the bars, the gestures and the actions rest on. The default screen is 320 x 470
 * px: a hold needs half its width from a side (160 px), a swipe the bulge's peak (60 px).
 */
@RunWith(RobolectricTestRunner.class)
public class FSGServiceRulesTest {

    /**
     * Writes straight into the shared preferences. shortcutsAndTheChosenApp changes codes after
     * connect, and the next performAction already uses them.
     */
    private static void set(String key, int value) {
        AppHelper.INSTANCE.setIntPref(context(), key, value);
    }

    @Test
    public void barsGrowInStepsOfTenAndNeedTheOverlayPermission() {
        // Without the overlay permission, connect adds no bars at all.
        assertEquals(0, bars(connect()).size());

        ShadowSettings.setCanDrawOverlays(true);
        // Stored values count in tens: 9 adds no offset to the right bar's width.
        AppHelper.INSTANCE.setRightSensitivity(context(), 9);
        AppHelper.INSTANCE.setRightSize(context(), 25);
        AppHelper.INSTANCE.setBottomSensitivity(context(), 19);
        FSGService service = connect();
        assertEquals(px(R.dimen.bar_size_standard), bar(service, BgRightView.class).getLayoutParams().width);
        // A right size of 25 gives 25 / 10 = 2 offsets on the bar's height.
        assertEquals(px(R.dimen.bar_height_standard) + 2 * px(R.dimen.bar_height_offset),
                bar(service, BgRightView.class).getLayoutParams().height);
        // A bottom sensitivity of 19 gives 19 / 10 = 1 offset on the bottom bar's thickness.
        assertEquals(px(R.dimen.bar_size_standard) + px(R.dimen.bar_size_offset),
                bar(service, BgBottomView.class).getLayoutParams().height);
    }

    @Test
    public void sideSwipesTurnIntoHoldPastHalfTheScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        FSGService service = connect();
        // Expected sequence: the 200 px hold, with LEFT_HOLD at 2, fires HOME; the 100 px swipe,
        // using the default code 3, fires RECENTS; the right swipe, using code 1, fires BACK.
        BgLeftView left = bar(service, BgLeftView.class);
        swipe(left, 0, 300, 30, 300);       // short of the peak: nothing
        set("LEFT_HOLD", 2);
        // LEFT_HOLD was just set to 2, and this 200 px drag passes the 160 px half.
        swipe(left, 0, 300, 200, 300);      // past half: a hold
        // 100 px lies between the 60 px peak and the half, so LEFT_SWIPE's default code 3 fires
        // RECENTS.
        swipe(left, 0, 300, 100, 300);      // short of half: a swipe
        BgRightView right = bar(service, BgRightView.class);
        // On the right bar, inward drags run toward smaller x; 319 to 219 is 100 px inward.
        swipe(right, 319, 300, 219, 300);   // RIGHT_SWIPE, code 1
        // Here x grows, away from the inside of the screen, so the drag fires nothing, however
        // long.
        swipe(right, 319, 300, 400, 300);   // towards the edge: nothing
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_BACK),
                globalActions(service));
    }

    @Test
    public void disabledEdgeReportsNothingAndStaysSmall() {
        ShadowSettings.setCanDrawOverlays(true);
        set("LEFT_SWIPE", 0);
        FSGService service = connect();
        BgLeftView left = bar(service, BgLeftView.class);
        // With LEFT_SWIPE at 0, this 100 px drag fires nothing, and the bar's width stays at the
        // standard size.
        swipe(left, 0, 300, 100, 300);
        assertEquals(px(R.dimen.bar_size_standard), left.getLayoutParams().width);
        assertEquals(Collections.emptyList(), globalActions(service));
    }

    @Test
    public void bottomBarActsByThirds() {
        ShadowSettings.setCanDrawOverlays(true);
        set("BOTTOM_CENTER_HOLD", 8);
        FSGService service = connect();
        // The 320 px width splits into thirds near 107 and 213 px, so x 50 falls in the left
        // third, 160 in the centre and 300 in the right.
        BgBottomView bottom = bar(service, BgBottomView.class);
        swipe(bottom, 50, 469, 50, 369);    // left third: recents
        swipe(bottom, 160, 469, 160, 369);  // center: home
        swipe(bottom, 300, 469, 300, 369);  // right: back
        // A 250 px upward drag reaches BOTTOM_CENTER_HOLD, set to 8, while the 100 px drags above
        // stay swipes.
        swipe(bottom, 160, 469, 160, 219);  // center, past the threshold: notifications
        // A 20 px drag stays below the 60 px peak.
        swipe(bottom, 160, 469, 160, 449);  // too short: nothing
        assertEquals(Arrays.asList(GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK, GLOBAL_ACTION_NOTIFICATIONS),
                globalActions(service));
    }

    private static void install(String packageName, String category) {
        // Registers an activity named after the package with a MAIN filter of the given category.
        // The DEFAULT category is added so that implicit resolution can match it.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static void open(FSGService service, String packageName) {
        // A window-state change that carries a package and class name stands for that app's
        // activity coming to the front.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(packageName + ".Main");
        service.onAccessibilityEvent(event);
    }

    private static String launched() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Each call takes one started intent from the queue; the result is null when nothing was
        // started since the last read.
        return intent == null ? null : intent.getComponent().getPackageName();
    }

    @Test
    public void lastAppSkipsTheLauncherAndTheSystemUi() {
        install("com.example.a", Intent.CATEGORY_LAUNCHER);
        install("com.example.b", Intent.CATEGORY_LAUNCHER);
        // A HOME-category package plays the launcher. com.android.systemui is installed with a
        // launcher category, yet it must still be skipped.
        install("com.example.home", Intent.CATEGORY_HOME);
        install("com.android.systemui", Intent.CATEGORY_LAUNCHER);
        set("LEFT_SWIPE", 4);
        // LEFT_SWIPE now holds code 4, the last-app action under test.
        FSGService service = connect();

        open(service, "com.example.a");
        open(service, "com.example.b");
        // The system UI window between the two visits to b is skipped, so the history reads a then
        // b, and from b the previous app is a.
        open(service, "com.android.systemui");
        open(service, "com.example.b");
        service.performAction("LEFT_SWIPE");   // inside b: the one before it
        assertEquals("com.example.a", launched());

        open(service, "com.example.home");
        // On the launcher, the target is the most recent app, b, not the one before it.
        service.performAction("LEFT_SWIPE");   // on the launcher: the last app
        assertEquals("com.example.b", launched());

        open(service, "com.example.a");
        // This class is not a registered activity, so it is not recorded: a stays current, and the
        // swipe returns to b.
        open(service, "com.example.a.Dialog");  // not an activity: the history stays
        service.performAction("LEFT_SWIPE");
        assertEquals("com.example.b", launched());
    }

    @Test
    public void shortcutsAndTheChosenApp() {
        // No overlay permission is granted here; performAction is called directly, so the actions
        // run without any bar.
        FSGService service = connect();
        set("LEFT_SWIPE", 6);
        service.performAction("LEFT_SWIPE");
        // Code 6 starts an ACTION_VOICE_COMMAND activity, and code 7 below starts ACTION_ASSIST.
        assertEquals(Intent.ACTION_VOICE_COMMAND, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        set("LEFT_SWIPE", 7);
        service.performAction("LEFT_SWIPE");
        assertEquals(Intent.ACTION_ASSIST, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // the torch: the launcher registers a listener, which turns over the first state it hears, once
        CameraManager cameras = (CameraManager) context().getSystemService(Context.CAMERA_SERVICE);
        // A camera with default characteristics gives the torch something to switch.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        set("LEFT_SWIPE", 14);
        service.performAction("LEFT_SWIPE");
        TorchModeListener listener = new TorchModeListener(cameras);
        cameras.registerTorchCallback(listener, null);
        // Reporting the torch as off makes the listener switch camera 0 on, and the shadow then
        // reports true.
        listener.onTorchModeChanged("0", false);
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        install("com.example.maps", Intent.CATEGORY_LAUNCHER);
        set("RIGHT_HOLD", 100);
        // Code 100 launches the package saved under the key plus _APP, here RIGHT_HOLD_APP.
        AppHelper.INSTANCE.setStringPref(context(), "RIGHT_HOLD_APP", "com.example.maps");
        service.performAction("RIGHT_HOLD");
        assertEquals("com.example.maps", launched());
        set("RIGHT_HOLD", 0);
        service.performAction("RIGHT_HOLD");
        // Code 0 starts no activity and performs no global action.
        assertNull(launched());
        assertTrue(globalActions(service).isEmpty());
    }

    /** Moves a finger from (x0, y0) to (x1, y1) on a bar, then reads the drawn screen at (x, y). */
    private static int drawnWhileSwiping(View bar, float x0, float y0, float x1, float y1, int x, int y) {
        // All three events share one down time; the move comes 10 ms after it, and the up 10 ms
        // after that.
        long down = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        // The bitmap matches the 320 x 470 default screen. The bar is drawn while the finger is
        // still down, so the bulge and its icon are on it.
        Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(screen));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        // The pixel comes from the bitmap drawn before the up event.
        return screen.getPixel(x, y);
    }

    /**
     * Native graphics mode rasterises real pixels, so getPixel sees the colours that were drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void actionIconIsTintedAndDrawnWhileSwiping() {
        set("ICON_COLOR", Color.GREEN);
        // The maps app's icon is solid blue. Code 100 icons skip the tint, so reading blue proves
        // the app's own icon was drawn.
        shadowOf(context().getPackageManager()).setApplicationIcon("com.example.maps", new ColorDrawable(Color.BLUE));
        set("LEFT_HOLD", 100);
        AppHelper.INSTANCE.setStringPref(context(), "LEFT_HOLD_APP", "com.example.maps");
        set("BOTTOM_CENTER_SWIPE", 0);
        set("BOTTOM_CENTER_HOLD", 8);
        ShadowSettings.setCanDrawOverlays(true);
        // BOTTOM_CENTER_SWIPE is 0, so a centre swipe has no icon, while the bottom centre hold
        // keeps code 8.
        FSGService service = connect();

        // the icon stands on the bulge, beside its tip
        BgLeftView left = bar(service, BgLeftView.class);
        int size = context().getResources().getDimensionPixelSize(R.dimen.action_icon_size);
        // The probe x is one and a half paddings from the edge plus half the icon size. For
        // example, a 10 px padding and a 24 px icon give 15 + 12 = 27.
        int iconX = (int) (1.5f * context().getResources().getDimension(R.dimen.display_ic_padding)) + size / 2;
        // A 100 px drag is a swipe under LEFT_SWIPE's default code 3, so its icon appears tinted
        // with the green ICON_COLOR.
        assertEquals(Color.GREEN, drawnWhileSwiping(left, 0, 300, 100, 300, iconX, 300));
        // past half the screen: the hold's chosen app, in its own colours
        assertEquals(Color.BLUE, drawnWhileSwiping(left, 0, 300, 200, 300, iconX, 300));
        // code 0 has no icon
        BgBottomView bottom = bar(service, BgBottomView.class);
        // The probe row sits one and a half paddings above the 470 px bottom edge, moved down by
        // half the icon size.
        int iconY = 470 - (int) (1.5f * context().getResources().getDimension(R.dimen.display_ic_padding)) + size / 2;
        // A 100 px centre swipe maps to code 0, so no icon is drawn there, and the pixel is not
        // green.
        assertNotEquals(Color.GREEN, drawnWhileSwiping(bottom, 160, 469, 160, 369, 160, iconY));
    }
}

/*
 * Robolectric tests that pin down what AppUtils returns through its public calls. They cover JSON
 * validation and the app name, the ad gate tied to the saved first-launch time, the exit dialog
 * finishing its activity, and the lookups over lists of promoted AppInfo. Each test runs on the
 * test application context, whose preferences start empty.
 */
package com.valvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.valvitra.bz.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * AppUtils, as a caller uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appUtilsAnswersItsCallers() {
        assertTrue(AppUtils.isJSONValid("{\"a\": 1}"));
        assertTrue(AppUtils.isJSONValid("[1, 2]"));
        assertFalse(AppUtils.isJSONValid("a: 1"));
        assertEquals("Gesture Navigation", AppUtils.getApplicationName(context));
    }

    @Test
    public void adsWaitTwoHoursFromTheFirstLaunch() {
        // On the first call the ad gate is closed. A positive first-launch time is then stored,
        // and saving again keeps it, so only the first launch is recorded.
        assertFalse(AppUtils.shouldShowAds(context));
        long first = AppUtils.getFirstLauchMilliseconds(context);
        assertTrue(first > 0);
        AppUtils.saveFirstLauchTime(context);
        assertEquals(first, AppUtils.getFirstLauchMilliseconds(context));
        assertFalse(AppUtils.shouldShowAds(context));

        long now = System.currentTimeMillis();
        // Moving the stored time back 119 minutes keeps ads off, and 121 minutes turns them on,
        // which brackets the two-hour threshold. commit writes at once, so the next read sees the
        // new time.
        AppUtils.getFirstLauchSharePref(context).edit().putLong("time", now - Duration.ofMinutes(119).toMillis()).commit();
        assertFalse(AppUtils.shouldShowAds(context));
        AppUtils.getFirstLauchSharePref(context).edit().putLong("time", now - Duration.ofMinutes(121).toMillis()).commit();
        assertTrue(AppUtils.shouldShowAds(context));
    }

    @Test
    public void exitDialogFinishesTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Under the default Robolectric configuration the country code comes out as US.
        assertEquals("US", AppUtils.getCountryCode(activity));
        AppUtils.showExitDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be dismissed with Back or a tap outside it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click queued before the test checks finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotedAppsAreFoundByPackage() {
        // Only com.example.installed gets an activity, so it counts as installed; the package
        // manager does not know the other two packages.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.installed", "Main"));
        List<AppInfo> apps = Arrays.asList(new AppInfo("com.example.gone", false),
                new AppInfo("com.example.fresh", true), new AppInfo("com.example.installed", true));
        // isExist returns the list index of the matching package, here 1, and -1 when no entry
        // matches.
        assertEquals(1, AppUtils.isExist("com.example.fresh", apps));
        assertEquals(-1, AppUtils.isExist("com.example.other", apps));
        // The full list gives 1, the index of the living entry that is not installed. A lone
        // living app that is installed gives -2, and a lone entry that is not living gives -1.
        assertEquals(1, AppUtils.isOneLiveAtLeast(context, apps));
        assertEquals(-2, AppUtils.isOneLiveAtLeast(context, apps.subList(2, 3)));
        assertEquals(-1, AppUtils.isOneLiveAtLeast(context, apps.subList(0, 1)));
    }
}

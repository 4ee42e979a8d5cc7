/*
 * Drives the settings app the way a user does. Each test starts from a finished setup and a
 * freshly launched MainActivity, then taps rows, slides seek bars and picks list items through
 * AppTestSupport. It checks the fragment shown, the action bar title and back arrow, the stored
 * preferences and the last broadcast sent. Views are always looked up in whatever fragment
 * shown(activity) returns at that moment, so the order of taps decides what a lookup finds. The
 * app picker test swaps the RxJava io scheduler to make a load finish after its view is gone, then
 * resets it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppTestSupport.bound;
import static unnamed.AppTestSupport.broadcasts;
import static unnamed.AppTestSupport.completeSetup;
import static unnamed.AppTestSupport.context;
import static unnamed.AppTestSupport.idle;
import static unnamed.AppTestSupport.launch;
import static unnamed.AppTestSupport.pick;
import static unnamed.AppTestSupport.shown;
import static unnamed.AppTestSupport.slide;
import static unnamed.AppTestSupport.tap;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvitra.AppUtils;

import gesture.navigation.swipeaction.miui10navigation.R;
import gesture.navigation.swipeaction.miui10navigation.cusview.SwitchButton;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Locale;

/**
 * The settings app, run from MainActivity as a user runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private MainActivity activity;

    @Before
    public void startHome() {
        completeSetup();
        activity = launch().get();
    }

    private String title() {
        return String.valueOf(activity.getTitle());
    }

    /**
     * Reads the DISPLAY_HOME_AS_UP bit from the action bar's display-option bitmask, which is set
     * when the up arrow shows.
     */
    private boolean backArrow() {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * Reads from the fragment shown right now and casts to TextView, so the id must name a text
     * view on that screen.
     */
    private String text(int id) {
        return ((TextView) shown(activity).requireView().findViewById(id)).getText().toString();
    }

    private RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.recyclerView);
    }

    @Test
    public void startFollowsTheViewModel() {
        // The first screen is home, with the app title and no up arrow.
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Gesture Navigation", title());
        assertFalse(backArrow());

        tap(activity, R.id.aboutContainer);
        assertTrue(shown(activity) instanceof AboutFragment);
        assertEquals("About", title());
        assertTrue(backArrow());

        // Navigating up from About is expected to bring home and its title back once idle() has
        // run.
        activity.onSupportNavigateUp();
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Gesture Navigation", title());

        // This row is clicked directly on the view rather than through tap(). It is expected to
        // start a VIEW intent at the Play Store URL followed by this package name.
        shown(activity).requireView().findViewById(R.id.reviewContainer).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppUtils.PLAY_STORE_URL + context().getPackageName(), store.getDataString());

        ((HomeFragment) shown(activity)).getMainViewModel().getSubtitleText().setValue("hello");
        // Setting the view model's subtitle text just above is expected to appear as a toast.
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeSwitchesTurnEdgesOffAndTellTheService() {
        // The left edge starts enabled. One click turns it off, stores LEFT_ENABLE false and sends
        // the left broadcast to the service.
        SwitchButton left = shown(activity).requireView().findViewById(R.id.leftCheck);
        assertTrue(left.isChecked());
        left.performClick();
        assertFalse(left.isChecked());
        assertFalse(AppHelper.INSTANCE.getBoolPref(context(), "LEFT_ENABLE", true));
        assertEquals("gesture.navigation.swipeaction.miui10navigation.left",
                broadcasts().get(broadcasts().size() - 1).getAction());

        // rows and screens are parallel arrays: the row at each index must open the screen class
        // at the same index.
        int[] rows = {R.id.leftContainer, R.id.rightContainer, R.id.bottomContainer, R.id.triggerContainer,
                R.id.behaviorContainer, R.id.languageContainer, R.id.aboutContainer};
        Class<?>[] screens = {LeftGestureFragment.class, RightSwipeFragment.class, BottomGestureFragment.class,
                DisplayFragment.class, BehaviorFragment.class, LanguageFragment.class, AboutFragment.class};
        for (int i = 0; i < rows.length; i++) {
            tap(activity, rows[i]);
            assertEquals(screens[i], shown(activity).getClass());
            activity.onBackPressed();
            // Each back press must return to home before the next row is tapped, because tap()
            // looks on the shown fragment.
            idle();
            assertTrue(shown(activity) instanceof HomeFragment);
        }
        assertEquals("Gesture Navigation", title());
    }

    @Test
    public void leftEdgeSlidersAndRows() {
        tap(activity, R.id.leftContainer);
        assertEquals("Left edge", title());
        View bar = shown(activity).requireView().findViewById(R.id.triggerBar);

        // A slide to 37 is stored as 40, snapped to a step of 10. The trigger bar then widens by
        // one offset for every 10: standard + 4 × offset.
        slide(activity, R.id.sensitivity, 37);
        assertEquals(40, AppHelper.INSTANCE.getLeftSensitivity(context()));
        assertEquals(px(R.dimen.bar_size_standard) + 4 * px(R.dimen.bar_size_offset), bar.getLayoutParams().width);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("gesture.navigation.swipeaction.miui10navigation.left",
                broadcasts().get(broadcasts().size() - 1).getAction());

        // Size 20 gives a bar height of standard + 2 × offset, the same per-10 rule as width.
        slide(activity, R.id.size, 20);
        assertEquals(px(R.dimen.bar_height_standard) + 2 * px(R.dimen.bar_height_offset), bar.getLayoutParams().height);

        // The left threshold slider at 30 is expected to store 40, so the stored value differs
        // from the raw slider position.
        slide(activity, R.id.left, 30);
        assertEquals(40, AppHelper.INSTANCE.getIntPref(context(), "THRESHOLD_LEFT", 0));

        // Default labels for the left edge: the swipe shows Recent apps and the hold shows None.
        assertEquals("Recent apps", text(R.id.swipeValue));
        assertEquals("None", text(R.id.swipeHoldValue));
        tap(activity, R.id.swipeHoldContainer);
        assertTrue(shown(activity) instanceof GesturesFragment);
        // The action screen receives the preference key of the slot it edits in its FRAGMENT_DATA
        // argument.
        assertEquals("LEFT_HOLD", shown(activity).requireArguments().getString("FRAGMENT_DATA"));
    }

    @Test
    public void rightEdgeSlidersAndRows() {
        tap(activity, R.id.rightContainer);
        assertEquals("Right edge", title());
        View bar = shown(activity).requireView().findViewById(R.id.triggerBar);

        slide(activity, R.id.sensitivity, 20);
        // Sensitivity 20 is stored as is and gives a width of standard + 2 × offset; size 10 gives
        // a height of standard + 1 × offset.
        assertEquals(20, AppHelper.INSTANCE.getRightSensitivity(context()));
        assertEquals(px(R.dimen.bar_size_standard) + 2 * px(R.dimen.bar_size_offset), bar.getLayoutParams().width);
        slide(activity, R.id.size, 10);
        assertEquals(px(R.dimen.bar_height_standard) + px(R.dimen.bar_height_offset), bar.getLayoutParams().height);
        assertEquals("gesture.navigation.swipeaction.miui10navigation.right",
                broadcasts().get(broadcasts().size() - 1).getAction());

        // Unlike the left slider, the right threshold at 20 is stored as 20.
        slide(activity, R.id.right, 20);
        assertEquals(20, AppHelper.INSTANCE.getIntPref(context(), "THRESHOLD_RIGHT", 0));

        // The right swipe defaults to Back, and its row opens the action screen for RIGHT_SWIPE.
        assertEquals("Back", text(R.id.swipeValue));
        tap(activity, R.id.swipeContainer);
        assertEquals("RIGHT_SWIPE", shown(activity).requireArguments().getString("FRAGMENT_DATA"));
    }

    @Test
    public void bottomEdgeSliderAndSixSlots() {
        // Preset before the screen opens, so its rows are built from these values. The action
        // value 100 with a name is shown as Open Maps, the same 100 that an app pick stores later
        // in this class.
        AppHelper.INSTANCE.setIntPref(context(), "BOTTOM_CENTER_HOLD", 100);
        AppHelper.INSTANCE.setStringPref(context(), "BOTTOM_CENTER_HOLD_NAME", "Maps");
        tap(activity, R.id.bottomContainer);
        assertEquals("Bottom edge", title());

        slide(activity, R.id.sensitivity, 30);
        assertEquals(30, AppHelper.INSTANCE.getBottomSensitivity(context()));
        // On the bottom edge, sensitivity drives the bar's height, not its width: 30 gives
        // standard + 3 × offset.
        assertEquals(px(R.dimen.bar_size_standard) + 3 * px(R.dimen.bar_size_offset),
                shown(activity).requireView().findViewById(R.id.triggerBar).getLayoutParams().height);
        assertEquals("gesture.navigation.swipeaction.miui10navigation.bottom",
                broadcasts().get(broadcasts().size() - 1).getAction());
        slide(activity, R.id.bottom, 60);
        // The bottom threshold is stored unchanged: 60 stays 60.
        assertEquals(60, AppHelper.INSTANCE.getIntPref(context(), "THRESHOLD_BOTTOM", 20));

        // Six slots, swipe and hold for left, centre and right, each with its own label. The
        // preset centre hold shows the app name, and the unset right hold shows None.
        assertEquals("Recent apps", text(R.id.swipeLeftValue));
        assertEquals("Home", text(R.id.swipeCenterValue));
        assertEquals("Back", text(R.id.swipeRightValue));
        assertEquals("Open Maps", text(R.id.holdCenterValue));
        assertEquals("None", text(R.id.holdRightValue));
        tap(activity, R.id.holdLeftContainer);
        assertEquals("BOTTOM_LEFT_HOLD", shown(activity).requireArguments().getString("FRAGMENT_DATA"));
    }

    @Test
    public void chooseAnAction() {
        tap(activity, R.id.leftContainer);
        tap(activity, R.id.swipeContainer);
        assertEquals("Gesture action", title());
        Fragment actions = shown(activity).getChildFragmentManager().getFragments().get(0);
        assertTrue(actions instanceof ActionFragment);
        RecyclerView list = list(actions);
        // The first child page of the action screen is the action list. It holds 16 entries, and
        // position 3, the stored left swipe action, is the one checked.
        assertEquals(16, list.getAdapter().getItemCount());
        assertTrue(((android.widget.RadioButton) bound(list, 3).findViewById(R.id.selected)).isChecked());
        assertFalse(((android.widget.RadioButton) bound(list, 2).findViewById(R.id.selected)).isChecked());

        // Picking position 8 stores 8 under LEFT_SWIPE, closes the picker back to the left edge
        // screen and relabels the row Notifications.
        pick(list, 8);
        assertEquals(8, AppHelper.INSTANCE.getIntPref(context(), "LEFT_SWIPE", 3));
        assertTrue(shown(activity) instanceof LeftGestureFragment);
        assertEquals("Notifications", text(R.id.swipeValue));
    }

    @Test
    public void chooseAnApp() throws InterruptedException {
        // Installed in reverse alphabetical order, so the Alpha-first check below proves the list
        // is sorted by label and not by install order.
        installLauncherApp("com.example.zeta", "Zeta");
        installLauncherApp("com.example.alpha", "Alpha");
        tap(activity, R.id.rightContainer);
        tap(activity, R.id.swipeHoldContainer);
        // The hold slot's picker shows the app list as its second child page, index 1.
        Fragment apps = shown(activity).getChildFragmentManager().getFragments().get(1);
        assertTrue(apps instanceof AppFragment);
        awaitLoaded(apps);
        RecyclerView list = list(apps);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alpha", ((TextView) bound(list, 0).findViewById(R.id.app_name)).getText().toString());
        // Position 1 (Zeta) is not the current choice, so its checked mark stays hidden.
        assertEquals(View.GONE, bound(list, 1).findViewById(R.id.checked).getVisibility());

        // the pager rebuilds a page's view while the page stays attached: each app is listed once
        FragmentManager pages = apps.getParentFragmentManager();
        // A detach destroys the page's view but keeps the fragment instance; the attach creates a
        // new view, which loads the apps again.
        pages.beginTransaction().detach(apps).commitNow();
        pages.beginTransaction().attach(apps).commitNow();
        awaitLoaded(apps);
        assertEquals(2, list(apps).getAdapter().getItemCount());
        // a view destroyed while its apps load: the late result is dropped
        installLauncherApp("com.example.zulu", "Zulu");
        // The io scheduler is swapped so that the load started by the next attach runs on the
        // calling thread. idle() below then lets its result arrive after the second detach has
        // destroyed that view.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        pages.beginTransaction().detach(apps).commitNow();
        pages.beginTransaction().attach(apps).commitNow();
        pages.beginTransaction().detach(apps).commitNow();
        idle();
        // Restores the default schedulers before the last attach, so its load runs off the main
        // thread again and awaitLoaded has something to wait for.
        RxJavaPlugins.reset();
        pages.beginTransaction().attach(apps).commitNow();
        // Read before this view's own load finishes, the list still holds the earlier two apps.
        // Zulu appears only once the new load has completed.
        assertEquals(2, list(apps).getAdapter().getItemCount());
        awaitLoaded(apps);
        list = list(apps);
        assertEquals(3, list.getAdapter().getItemCount());

        // Sorted by label, the list reads Alpha, Zeta, Zulu, so position 1 is Zeta. An app pick
        // stores action 100 plus the package under RIGHT_HOLD_APP and returns to the right edge
        // screen.
        pick(list, 1);
        assertEquals(100, AppHelper.INSTANCE.getIntPref(context(), "RIGHT_HOLD", 0));
        assertEquals("com.example.zeta", AppHelper.INSTANCE.getStringPref(context(), "RIGHT_HOLD_APP", ""));
        assertTrue(shown(activity) instanceof RightSwipeFragment);
        assertEquals("Open Zeta", text(R.id.swipeHoldValue));
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), running idle() each time so results posted
     * to the main thread are delivered. It stops once the progress bar is GONE. Running out of
     * time raises no error; the next assertion fails instead.
     */
    private static void awaitLoaded(Fragment apps) throws InterruptedException {
        for (int i = 0; i < 500 && apps.requireView().findViewById(R.id.progressBar).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Registers a launcher activity with the Robolectric package manager, MAIN action plus
     * LAUNCHER category. The label is set on both the activity and its application, so either
     * source gives the same name. Package-private so other tests here can install apps too.
     */
    static void installLauncherApp(String packageName, String label) {
        PackageManager packageManager = context().getPackageManager();
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo info = shadowOf(packageManager).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        info.applicationInfo.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void displaySlidersAndColourPicker() {
        tap(activity, R.id.triggerContainer);
        assertEquals("Normal", text(R.id.peakLabel));
        // A slide to 35 is stored as 40 under BOTTOM_WIDTH, and that value is labelled Large.
        slide(activity, R.id.bottom, 35);
        assertEquals(40, AppHelper.INSTANCE.getIntPref(context(), "BOTTOM_WIDTH", 20));
        assertEquals("Large", text(R.id.bottomLabel));

        tap(activity, R.id.iconColorContainer);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The wheel is the first child of the dialog's custom frame, which is where AppAlertDialog
        // places the view it is given.
        View wheel = ((ViewGroup) picker.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // the first colour stands at the top of the wheel
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 10f;
        // For a square wheel of side s, the stub puts dot 0's centre at y = s/2 − (s/2 − s/10) =
        // s/10, so this point hits it. Only ACTION_UP is sent because that is the event the wheel
        // acts on.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // button1 is the positive OK button, which passes the chosen colour on to the screen.
        picker.findViewById(android.R.id.button1).performClick();
        idle();
        // Dot 0 has hue 0 at full saturation and value, so it is opaque red, 0xFFFF0000. The
        // colour is stored and also painted as the row's swatch.
        assertEquals(0xFFFF0000, AppHelper.INSTANCE.getIntPref(context(), "ICON_COLOR", 0));
        assertEquals(0xFFFF0000, ((android.graphics.drawable.ColorDrawable)
                shown(activity).requireView().findViewById(R.id.iconColorValue).getBackground()).getColor());
    }

    @Test
    public void behaviorVibrationAndKeyboard() {
        tap(activity, R.id.behaviorContainer);
        assertEquals("10 ms", text(R.id.vibrationValue));
        // A slide to 48 snaps to 50. The label and the VIBRATION pref follow, and the device is
        // buzzed for 50 ms as a sample.
        slide(activity, R.id.vibration, 48);
        assertEquals("50 ms", text(R.id.vibrationValue));
        assertEquals(50, AppHelper.INSTANCE.getIntPref(context(), "VIBRATION", 10));
        ShadowVibrator vibrator = shadowOf((Vibrator) context().getSystemService(android.content.Context.VIBRATOR_SERVICE));
        assertEquals(50, vibrator.getMilliseconds());

        // Starting from off, one tap on the row turns the keyboard pause on, stores it and sends
        // the keyboard broadcast.
        tap(activity, R.id.keyboardContainer);
        assertTrue(((SwitchButton) shown(activity).requireView().findViewById(R.id.keyboard)).isChecked());
        assertTrue(AppHelper.INSTANCE.getBoolPref(context(), "PAUSE_KEYBOARD", false));
        assertEquals("gesture.navigation.swipeaction.miui10navigation.keyboard",
                broadcasts().get(broadcasts().size() - 1).getAction());
    }

    @Test
    public void languageComesBackInTheChosenLocale() {
        tap(activity, R.id.languageContainer);
        Fragment languages = shown(activity);
        RecyclerView list = list(languages);
        // Before the pick, item 3 has no selection mark.
        assertEquals(View.GONE, bound(list, 3).findViewById(R.id.image).getVisibility());
        // Picking item 3 stores fr and recreates the activity in the new locale.
        pick(list, 3);
        assertEquals("fr", AppHelper.INSTANCE.getStringPref(context(), "LANGUAGE", ""));
        // the retained screen moves to the recreated activity
        MainActivity recreated = (MainActivity) languages.requireActivity();
        assertNotSame(activity, recreated);
        assertEquals(Locale.FRENCH.getLanguage(),
                recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The rebuilt list in the same fragment now marks item 3.
        assertEquals(View.VISIBLE, bound(list(languages), 3).findViewById(R.id.image).getVisibility());
    }

    @Test
    public void aboutRowsStartTheirIntents() {
        tap(activity, R.id.aboutContainer);
        // The version row reads the version text shown on the About screen.
        assertEquals("Version: 1.1.7", text(R.id.version));
        tap(activity, R.id.devPage);
        // getNextStartedActivity removes each intent as it reads it, so every check sees the one
        // started by the tap just before it.
        assertEquals(context().getString(R.string.developer_page_url), shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, R.id.privacyPolicy);
        assertEquals(context().getString(R.string.privacy_policy_url), shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, R.id.share);
        // Share starts a chooser. The real share intent is inside EXTRA_INTENT, and its text is
        // the Play Store link.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppUtils.PLAY_STORE_URL + context().getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        tap(activity, R.id.feedback);
        assertEquals("mailto:" + context().getString(R.string.feedback_email),
                shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, R.id.review);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * getDimensionPixelSize rounds the dimension to whole pixels, so the expected bar sizes are
     * sums of already rounded values.
     */
    private static int px(int dimen) {
        return context().getResources().getDimensionPixelSize(dimen);
    }
}

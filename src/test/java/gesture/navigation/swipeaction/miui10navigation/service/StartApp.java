/*
 * Prints what a user would see, instead of asserting it: MainActivity on a fresh install,
 * MainActivity again once the service is listed as enabled and the overlay permission is granted,
 * then the bars that a connected FSGService adds. Only the settings writes between the two
 * launches make the second screen differ. The service is connected last, so its bars sit in the
 * shadow window manager next to both activities' windows and have to be picked out.
 */
package gesture.navigation.swipeaction.miui10navigation.service;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.MainActivity;

/**
 * The start command (README): launches MainActivity as the launcher does, on a fresh install and
 * then with setup done, prints what each screen shows, then connects FSGService and prints the
 * bars it added. Not a test of its own: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // The welcome screen's slide-in loops forever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
        System.out.println("== fresh install ==");
        print(Robolectric.buildActivity(MainActivity.class).setup().get());

        // The enabled-services setting is given the service's flattened component name, which is
        // the form this setting stores.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context, FSGService.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
        System.out.println("== accessibility service on, overlay permission granted ==");
        print(Robolectric.buildActivity(MainActivity.class).setup().get());

        System.out.println("== FSGService connected ==");
        // onServiceConnected is called by hand because building the service does not bind it as an
        // accessibility service.
        FSGService service = Robolectric.buildService(FSGService.class).create().get();
        service.onServiceConnected();
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        for (View bar : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Matching on the package segment of the class name counts any view class from
            // cusview, not only the three bar types.
            if (!bar.getClass().getName().contains(".cusview.")) {
                continue; // the activities' own windows
            }
            // The cast holds because views added through a window manager carry
            // WindowManager.LayoutParams.
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar.getLayoutParams();
            System.out.println(bar.getClass().getSimpleName() + ": width " + params.width + ", height "
                    + params.height + ", gravity " + params.gravity + ", y " + params.y);
        }
    }

    private static void print(MainActivity activity) {
        // Whether the action bar is showing separates the screens: MainActivityTest expects it
        // hidden on the welcome screen and shown on home.
        System.out.println("title: " + activity.getTitle() + " (action bar "
                + (activity.getSupportActionBar().isShowing() ? "shown" : "hidden") + ")");
        // Starting at the content root walks only the activity's own layout, not the decor or the
        // action bar.
        printTexts(activity.findViewById(android.R.id.content), "  ");
    }

    private static void printTexts(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree, so screens that
        // are hidden print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; every depth prints with the same indent, so the output is flat.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

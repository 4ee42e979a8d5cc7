/*
 * Helpers that drive MainActivity the way a user would. completeSetup changes system settings,
 * launch starts the activity, and tap, slide and pick act on views inside whichever fragment
 * currently fills the container. Every action ends by draining the main looper, so fragment
 * transactions and posted work finish before the caller asserts.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import gesture.navigation.swipeaction.miui10navigation.service.FSGService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/**
 * Drives the app as a user does: setup, taps, slider moves and list picks, through MainActivity.
 */
final class AppTestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Turns the accessibility service on and grants the overlay permission. */
    static void completeSetup() {
        // Both conditions the app checks are set together: the service's component name in the
        // enabled-services setting, and the overlay grant.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(context(), FSGService.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
    }

    static ActivityController<MainActivity> launch() {
        // setup() takes the activity through create, start, resume and visible; the idle then runs
        // posted work such as fragment commits.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(MainActivity activity) {
        // Looks up the fragment now in the container, so tap and slide reach only views on the
        // screen being shown.
        return activity.getSupportFragmentManager().findFragmentById(gesture.navigation.swipeaction.miui10navigation.R.id.container);
    }

    static void tap(MainActivity activity, int id) {
        // requireView throws when the fragment has no view yet, so the tap fails loudly rather
        // than silently.
        shown(activity).requireView().findViewById(id).performClick();
        idle();
    }

    /** Moves a slider as a finger does: the progress comes from the user. */
    static void slide(MainActivity activity, int id, int progress) {
        SeekBar seekBar = shown(activity).requireView().findViewById(id);
        // setProgress alone reports fromUser as false; the listener is called again with true so
        // that code reacting only to user moves runs. The listener may therefore see the change
        // twice.
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, true);
        idle();
    }

    /** Taps row position of a list, bound by the list's own adapter. */
    static void pick(RecyclerView list, int position) {
        bound(list, position).performClick();
        idle();
    }

    static View bound(RecyclerView list, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates a detached holder of view type 0 and binds it directly, so the row exists even
        // if the list laid nothing out; only listeners set during create or bind are on it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    static List<Intent> broadcasts() {
        // All broadcasts sent through the application so far, in send order.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    private AppTestSupport() {
    }
}

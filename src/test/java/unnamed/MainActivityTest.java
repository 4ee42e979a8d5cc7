package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void pauseFrames() {
        // The welcome screen's slide-in loops forever: frames run only when the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void freshInstallShowsWelcome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WELCOME_TAG_ROOT"));
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}

/*
 * Builds an AppAlertDialog on a plain AppCompatActivity with a title, icon, custom view, list
 * adapter, button and key listener. It then checks that each setting shows up in the dialog's
 * views. The button, list and key listeners all append to one list, so a single ordered comparison
 * shows that each one fired, in which order, and with which argument.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The builder's settings reach the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAlertDialogTest {

    /**
     * A depth-first search that returns the first ListView in the tree, finding the adapter's list
     * by type rather than by id.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void builderSettingsReachTheDialog() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        // A distinct drawable object, so assertSame proves that this exact instance reached the
        // icon view.
        ColorDrawable icon = new ColorDrawable(0xFF00FF00);
        TextView body = new TextView(activity);
        AppAlertDialog dialog = new AppAlertDialog.Builder(activity)
                .setTitle("Title")
                .setIcon(icon)
                .setView(body)
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"one", "two"}),
                        (d, which) -> heard.add("item " + which))
                .setButton("Go", (d, which) -> heard.add("button " + which))
                .setOnKeyListener((d, keyCode, event) -> heard.add("key " + keyCode))
                .create();
        dialog.show();

        assertEquals("Title", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertSame(icon, ((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
        // The custom view is wrapped: its parent is the dialog's custom panel, not the panel's own
        // child slot.
        assertSame(body.getParent(), dialog.findViewById(androidx.appcompat.R.id.custom));
        TextView button = dialog.findViewById(android.R.id.button1);
        assertEquals("Go", button.getText().toString());
        // The button's listener runs through a message on the main looper, so the looper is idled
        // before the next event to keep the recorded order.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(dialog.getWindow().getDecorView());
        // Position 1 with id 1 is reported to the item listener as which 1, so "item 1" is
        // recorded.
        list.performItemClick(list.getChildAt(1), 1, 1);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // setButton fills the positive slot, since the button reports BUTTON_POSITIVE.
        assertEquals(List.of("button " + DialogInterface.BUTTON_POSITIVE, "item 1", "key " + KeyEvent.KEYCODE_VOLUME_UP), heard);
        // Cancel on touch outside is expected to be on even though the builder never asked for it.
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
    }
}

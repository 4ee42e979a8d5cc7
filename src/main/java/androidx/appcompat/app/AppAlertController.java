/*
 * Makes appcompat's package-private AlertController and AlertParams public for code in other
 * packages. The constructor and apply add no behaviour of their own: each only forwards to the
 * superclass.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.view.Window;

/**
 * appcompat keeps AlertController package-private; this public subclass, in appcompat's package,
 * lets unnamed.AppAlertDialog drive one and fill its parameters.
 */
public class AppAlertController extends AlertController {

    public AppAlertController(Context context, AppCompatDialog dialog, Window window) {
        super(context, dialog, window);
    }

    public static class Params extends AlertController.AlertParams {

        public Params(Context context) {
            super(context);
        }

        public void apply(AppAlertController controller) {
            super.apply(controller);
        }
    }
}

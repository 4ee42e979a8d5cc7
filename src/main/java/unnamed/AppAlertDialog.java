/*
 * Builds a dialog whose content is laid out by an AppAlertController instead of the stock alert
 * dialog. Builder setters only fill Params. create() then makes the dialog with the resolved
 * theme, applies Params to the controller and copies the cancel, dismiss and key settings. The
 * controller installs its content in onCreate and sees key events before the dialog does.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.R;
import androidx.appcompat.app.AppAlertController;
import androidx.appcompat.app.AppCompatDialog;

public class AppAlertDialog extends AppCompatDialog implements DialogInterface {
    /**
     * Made in the constructor after super, so getContext and getWindow are already available; it
     * holds the parts installed later.
     */
    final AppAlertController alert;

    protected AppAlertDialog(Context context, int themeResId) {
        // The theme must be resolved before super is called, so it is computed inline.
        super(context, resolveThemeId(context, themeResId));
        alert = new AppAlertController(getContext(), this, getWindow());
    }

    // A full resource id is used as is; anything else falls back to the theme's alert dialog style
    static int resolveThemeId(Context context, int themeId) {
        // For example, 0x7f0e0001 >>> 24 is 0x7f, so it is returned unchanged; 0 gives 0, so the
        // alertDialogTheme attribute is resolved instead.
        if ((themeId >>> 24) >= 0x01) {
            return themeId;
        } else {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
            return outValue.resourceId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Params applied in create() are already on the controller, so the views built here
        // use them.
        alert.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the controller consumes the key, the dialog's own handling is skipped.
        return alert.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return alert.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title is kept on both the window and the controller, so the controller's layout
        // shows it too.
        alert.setTitle(title);
    }

    public static class Builder {
        private final AppAlertController.Params params;
        /**
         * Kept unresolved; the dialog constructor resolves it again, which leaves a full id
         * unchanged.
         */
        private final int themeResId;

        public Builder(Context context) {
            this(context, resolveThemeId(context, 0));
        }

        public Builder(Context context, int themeResId) {
            // The wrapped context carries the dialog theme, and create() passes it on as the
            // dialog's context.
            params = new AppAlertController.Params(new ContextThemeWrapper(context, resolveThemeId(context, themeResId)));
            this.themeResId = themeResId;
        }

        public Context getContext() {
            return params.mContext;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            params.mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            params.mIcon = icon;
            return this;
        }

        public Builder setCustomView(View customView) {
            // Fills the custom title slot of Params; setView sets the body view.
            params.mCustomTitleView = customView;
            return this;
        }

        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            params.mAdapter = adapter;
            params.mOnClickListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.mTitle = title;
            return this;
        }

        /**
         * Only the positive button is filled.
         */
        public Builder setButton(CharSequence text, OnClickListener listener) {
            params.mPositiveButtonText = text;
            params.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setView(View view) {
            params.mView = view;
            // Clearing the layout id makes the controller use the given View rather than inflate a
            // layout.
            params.mViewLayoutResId = 0;
            params.mViewSpacingSpecified = false;
            return this;
        }

        public AppAlertDialog create() {
            final AppAlertDialog dialog = new AppAlertDialog(params.mContext, themeResId);
            params.apply(dialog.alert);
            dialog.setCancelable(params.mCancelable);
            // Touches outside close the dialog only when it is cancelable.
            if (params.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.mOnCancelListener);
            dialog.setOnDismissListener(params.mOnDismissListener);
            // The key listener is set only if one was given; the cancel and dismiss listeners are
            // set even when null.
            if (params.mOnKeyListener != null) {
                dialog.setOnKeyListener(params.mOnKeyListener);
            }
            return dialog;
        }
    }
}

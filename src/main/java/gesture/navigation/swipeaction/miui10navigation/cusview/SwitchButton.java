/*
 * Extends SwitchCompat with one callback, which performClick fires after the superclass has
 * toggled the checked state. The three constructors only forward to the superclass, so the switch
 * can be built in code or inflated from layout XML. The listener is a single slot: setting another
 * replaces it.
 */
package gesture.navigation.swipeaction.miui10navigation.cusview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch. A tap flips it, then tells the listener, which stores the new state.
 */
public final class SwitchButton extends SwitchCompat {

    /**
     * Told after a tap has flipped the switch.
     */
    public interface OnClickSwitchListener {
        void onClickSwitch();
    }

    private OnClickSwitchListener listener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickSwitchListener(OnClickSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // super toggles the state first, so the listener sees the switch already flipped.
        boolean handled = super.performClick();
        // With no listener set, a tap still toggles the switch, but nothing is told.
        if (listener != null) {
            listener.onClickSwitch();
        }
        // Returns the superclass result unchanged, so click handling sees the usual outcome.
        return handled;
    }
}

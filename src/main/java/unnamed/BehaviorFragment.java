/*
 * Lets the user set a vibration length and whether to pause on the keyboard, and keeps both as
 * stored settings. onActivityCreated attaches listeners to a seek bar and a clickable row, then
 * fills both controls from the stored values. Every view comes through findCachedView. Its map is
 * emptied in onDestroyView, so lookups made after the view is rebuilt return views from the new
 * hierarchy, and the Intrinsics checks throw at once if a view is missing.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gesture.navigation.swipeaction.miui10navigation.R;
import gesture.navigation.swipeaction.miui10navigation.cusview.SwitchButton;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class BehaviorFragment extends BaseFragment {
    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_behavior;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ((SeekBar) findCachedView(R.id.vibration)).setOnSeekBarChangeListener(
                new StepSeekBarListener(10) {
                    @Override
                    public void onStepChanged(SeekBar seekBar, int i) {
                        super.onStepChanged(seekBar, i);
                        TextView vibrationValue = (TextView) findCachedView(R.id.vibrationValue);
                        Intrinsics.checkExpressionValueIsNotNull(vibrationValue, "vibrationValue");
                        vibrationValue.setText(String.valueOf(i) + " ms");
                        AppHelper.instance.setIntPref(getContext(), "VIBRATION", i);
                        AppHelper.instance.vibrate(getContext(), i);
                    }
                }
        );

        // A missing setting falls back to 10, and the same value is written into both the bar and
        // the label below.
        int vibration = AppHelper.instance.getIntPref(getContext(), "VIBRATION", 10);
        SeekBar vibrationSeekBar = (SeekBar) findCachedView(R.id.vibration);
        Intrinsics.checkExpressionValueIsNotNull(vibrationSeekBar, "vibration");
        vibrationSeekBar.setProgress(vibration);
        TextView vibrationValue = (TextView) findCachedView(R.id.vibrationValue);
        Intrinsics.checkExpressionValueIsNotNull(vibrationValue, "vibrationValue");
        vibrationValue.setText(String.valueOf(vibration) + " ms");

        SwitchButton keyboard = (SwitchButton) findCachedView(R.id.keyboard);
        Intrinsics.checkExpressionValueIsNotNull(keyboard, "keyboard");
        keyboard.setChecked(AppHelper.instance.getBoolPref(getContext(), "PAUSE_KEYBOARD", false));
        ((RelativeLayout) findCachedView(R.id.keyboardContainer))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The new state comes from the stored value, not from the switch, so switch and
                // setting both get the same inverted value: a stored false gives true to both.
                boolean pause = !AppHelper.instance.getBoolPref(getContext(), "PAUSE_KEYBOARD", false);
                SwitchButton keyboard = (SwitchButton) findCachedView(R.id.keyboard);
                Intrinsics.checkExpressionValueIsNotNull(keyboard, "keyboard");
                keyboard.setChecked(pause);
                AppHelper.instance.setBoolPref(getContext(), "PAUSE_KEYBOARD", pause);
                // The broadcast is sent only after the new value has been stored.
                AppHelper.instance.sendBroadcastAction(getContext(), "gesture.navigation.swipeaction.miui10navigation.keyboard");
            }
        }
        );
    }

    // Views looked up by id, kept until the view is destroyed
    private HashMap viewCache;

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View q = getView();
            if (q == null) {
                return null;
            }
            view = q.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void clearViews() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

}

/*
 * Snaps user drags on a SeekBar to multiples of step and reports a step only when the snapped
 * value changes. Subclasses override onStepChanged to act on it.
 */
package unnamed;

import android.widget.SeekBar;

import androidx.annotation.Nullable;

import java.util.Objects;

public class StepSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final int step;
    private int lastProgress;

    public StepSeekBarListener(int step) {
        this.step = step;
        // -1 cannot be a snapped value of non-negative progress, so the first snapped value is
        // always reported.
        lastProgress = -1;
    }

    public void onStepChanged(@Nullable SeekBar seekBar, int progress) {

    }

    @Override
    public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress below calls back with fromUser false, so the snapping does not loop.
        if (fromUser) {
            // Snap the progress to the nearest multiple of step
            final int mod = (progress + step / 2) / step * step;
            Objects.requireNonNull(seekBar).setProgress(mod);
            // For example, with step 10, progress 14 snaps to (14+5)/10*10 = 10 and 15 snaps to
            // 20; a repeat of 10 is not reported.
            if (lastProgress != mod) {
                onStepChanged(seekBar, mod);
                lastProgress = mod;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

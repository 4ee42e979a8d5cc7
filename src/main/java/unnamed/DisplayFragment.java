/*
 * Sets two sizes and two colours as stored settings. Seek bars for "BOTTOM_WIDTH" and
 * "PEAK_HEIGHT" store their step and show a word from getSizeLabel, and two rows open colour
 * dialogs for "ICON_COLOR" and "BG_COLOR". onActivityCreated attaches all listeners first, then
 * loads the stored values into the bars, labels and colour swatches. A colour is written only when
 * a dialog's positive button is pressed, because the live selection listeners do nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gesture.navigation.swipeaction.miui10navigation.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class DisplayFragment extends BaseFragment {
    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_display;
    }

    private void showIconColorDialog() {
        // Opens at the stored icon colour, or at the white resource colour when none is stored.
        // This is the same default the swatch uses in onActivityCreated, so the dialog and the
        // swatch start out agreeing.
        ColorDialogBuilder.with(getContext()).initialColor(AppHelper.instance.getIntPref(getContext(), "ICON_COLOR", ColorHelper.getColor(getContext(), R.color.white)))
                .pickerStyle(ColorPickerConfig.PickerStyle.FLOWER).density(12)
                .setOnColorSelectedListener(IconColorNoOpListener.INSTANCE).setPositiveButton(getString(R.string.ok), new OnColorSetListener() {
            @Override
            public final void onColorSet(DialogInterface dialogInterface, int color, Integer[] colors) {
                // Stores the chosen colour and repaints the swatch right away, so the change shows
                // without reloading the screen.
                AppHelper.instance.setIntPref(getContext(), "ICON_COLOR", color);
                findCachedView(R.id.iconColorValue).setBackgroundColor(color);
            }
        }).build().show();
    }

    private void showBgColorDialog() {
        // Mirrors the icon dialog for the background colour, with the black resource colour as its
        // default.
        ColorDialogBuilder.with(getContext()).initialColor(AppHelper.instance.getIntPref(getContext(), "BG_COLOR", ColorHelper.getColor(getContext(), R.color.black)))
                .pickerStyle(ColorPickerConfig.PickerStyle.FLOWER).density(12)
                .setOnColorSelectedListener(BgColorNoOpListener.INSTANCE).setPositiveButton(getString(R.string.ok), new OnColorSetListener() {
            @Override
            public final void onColorSet(DialogInterface dialogInterface, int color, Integer[] colors) {
                AppHelper.instance.setIntPref(getContext(), "BG_COLOR", color);
                findCachedView(R.id.bgColorValue).setBackgroundColor(color);
            }
        }).build().show();
    }

    /**
     * Maps a step to a label by exact match: 20 gives normal, 40 gives large, and every other
     * value, such as 0 or 60, gives small.
     */
    private String getSizeLabel(int size) {
        if (size == 20) {
            String string = getString(R.string.normal);
            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.normal)");
            return string;
        } else if (size != 40) {
            String string2 = getString(R.string.small);
            Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.small)");
            return string2;
        } else {
            String string3 = getString(R.string.large);
            Intrinsics.checkExpressionValueIsNotNull(string3, "getString(R.string.large)");
            return string3;
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ((SeekBar) findCachedView(R.id.bottom)).setOnSeekBarChangeListener(
                new StepSeekBarListener(20) {
                    @Override
                    public void onStepChanged(SeekBar seekBar, int i) {
                        // Stores the step before updating the label: step 40 saves 40 and shows
                        // large.
                        super.onStepChanged(seekBar, i);
                        AppHelper.instance.setIntPref(getContext(), "BOTTOM_WIDTH", i);
                        TextView bottomLabel = (TextView) findCachedView(R.id.bottomLabel);
                        Intrinsics.checkExpressionValueIsNotNull(bottomLabel, "bottomLabel");
                        bottomLabel.setText(getSizeLabel(i));
                    }
                }
        );

        ((SeekBar) findCachedView(R.id.peak)).setOnSeekBarChangeListener(
                new StepSeekBarListener(20) {


                    @Override
                    public void onStepChanged(SeekBar seekBar, int i) {
                        // The height bar works like the width bar, under its own key and label.
                        super.onStepChanged(seekBar, i);
                        AppHelper.instance.setIntPref(getContext(), "PEAK_HEIGHT", i);
                        TextView peakLabel = (TextView) findCachedView(R.id.peakLabel);
                        Intrinsics.checkExpressionValueIsNotNull(peakLabel, "peakLabel");
                        peakLabel.setText(getSizeLabel(i));
                    }
                }
        );


        // A missing height or width falls back to 20, which getSizeLabel shows as normal.
        int peak = AppHelper.instance.getIntPref(getContext(), "PEAK_HEIGHT", 20);
        TextView peakLabel = (TextView) findCachedView(R.id.peakLabel);
        Intrinsics.checkExpressionValueIsNotNull(peakLabel, "peakLabel");
        peakLabel.setText(getSizeLabel(peak));

        SeekBar peakSeek = (SeekBar) findCachedView(R.id.peak);
        Intrinsics.checkExpressionValueIsNotNull(peakSeek, "peak");
        peakSeek.setProgress(peak);

        int bottom = AppHelper.instance.getIntPref(getContext(), "BOTTOM_WIDTH", 20);
        SeekBar bottomSeek = (SeekBar) findCachedView(R.id.bottom);
        Intrinsics.checkExpressionValueIsNotNull(bottomSeek, "bottom");
        bottomSeek.setProgress(bottom);


        TextView bottomLabel = (TextView) findCachedView(R.id.bottomLabel);
        Intrinsics.checkExpressionValueIsNotNull(bottomLabel, "bottomLabel");
        bottomLabel.setText(getSizeLabel(bottom));



        ((RelativeLayout) findCachedView(R.id.bgColorContainer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showBgColorDialog();
            }
        });
        ((RelativeLayout) findCachedView(R.id.iconColorContainer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showIconColorDialog();
            }
        });

        // The swatches use the same defaults as the dialogs: white for the icon and black for the
        // background.
        findCachedView(R.id.iconColorValue).setBackgroundColor(AppHelper.instance.getIntPref(getContext(), "ICON_COLOR", ColorHelper.getColor(getContext(), R.color.white)));
        findCachedView(R.id.bgColorValue).setBackgroundColor(AppHelper.instance.getIntPref(getContext(), "BG_COLOR", ColorHelper.getColor(getContext(), R.color.black)));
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
        // Emptied when the view is destroyed, so a rebuilt view never gets views cached from the
        // old hierarchy.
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

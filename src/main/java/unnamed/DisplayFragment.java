package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import gesture.navigation.swipeaction.miui10navigation.R;

import java.util.HashMap;

/**
 * Display settings: bottom width, peak height and the icon and background colors.
 */
public final class DisplayFragment extends BaseFragment {
    @Override
    public final int getLayoutRes() {
        return R.layout.fragment_display;
    }

    /**
     * Opens the picker at the saved icon color, or white when none is saved. Only the color
     * confirmed with OK is stored, because live selections go to a no-op listener.
     */
    private void showIconColorDialog() {
        ColorDialogBuilder builder = ColorDialogBuilder.a(f());
        builder.a(AppHelper.instance.getIntPref(f(), "ICON_COLOR", ColorHelper.c(f(), R.color.white)))
                .a(ColorPickerConfig.PickerStyle.FLOWER).b(12)
                .a((ColorSelectListener)  IconColorNoOpListener.INSTANCE ).a((CharSequence) a(R.string.ok), (OnColorSetListener) new OnColorSetListener() {
            @Override
            public final void a(DialogInterface dialogInterface, int i, Integer[] numArr) {
                // Storing the color and repainting the swatch together keeps the swatch equal to
                // the saved value.
                AppHelper.instance.setIntPref(f(), "ICON_COLOR", i);
                findCachedView(ViewIds.ids.iconColorValue).setBackgroundColor(i);
            }
        }).a().show();
    }

    private void showBgColorDialog() {
        // Same picker as the icon color, but it reads and writes BG_COLOR with its own default.
        ColorDialogBuilder builder = ColorDialogBuilder.a(f());
        builder.a(AppHelper.instance.getIntPref(f(), "BG_COLOR", ColorHelper.c(f(), respect.jardea.v7.appcompat.R.string.abc_font_family_menu_material)))
                .a(ColorPickerConfig.PickerStyle.FLOWER).b(12)
                .a((ColorSelectListener) BgColorNoOpListener.INSTANCE ).a((CharSequence) a(R.string.ok), (OnColorSetListener) new OnColorSetListener() {
            @Override
            public final void a(DialogInterface dialogInterface, int i, Integer[] numArr) {
                AppHelper.instance.setIntPref(f(), "BG_COLOR", i);
                findCachedView(ViewIds.ids.bgColorValue).setBackgroundColor(i);
            }
        }).a().show();
    }

    /**
     * Maps a size to a label: 20 is normal, 40 is large, and any other value is small. So 0, 10
     * and 60 all read small.
     */
    private String getSizeLabel(int size) {
        if (size == 20) {
            String string = a(R.string.normal);
            Intrinsics.a(string, "getString(R.string.normal)");
            return string;
        } else if (size != 40) {
            String string2 = a(R.string.small);
            Intrinsics.a(string2, "getString(R.string.small)");
            return string2;
        } else {
            String string3 = a(R.string.large);
            Intrinsics.a(string3, "getString(R.string.large)");
            return string3;
        }
    }

    @Override
    public void h(Bundle bundle) {
        super.h(bundle);
        ((SeekBar) findCachedView(ViewIds.ids.bottom)).setOnSeekBarChangeListener(
                new StepSeekBarListener(20) {
                    @Override
                    public void onStepChanged(SeekBar seekBar, int i) {
                        super.onStepChanged(seekBar, i);
                        // Each step is saved under BOTTOM_WIDTH before the label is refreshed.
                        AppHelper.instance.setIntPref(f(), "BOTTOM_WIDTH", i);
                        TextView bottomLabel = (TextView) findCachedView(ViewIds.ids.bottomLabel);
                        Intrinsics.a(bottomLabel, "bottomLabel");
                        bottomLabel.setText((CharSequence) getSizeLabel(i));
                    }
                }
        );

        ((SeekBar) findCachedView(ViewIds.ids.peak)).setOnSeekBarChangeListener(
                new StepSeekBarListener(20) {


                    @Override
                    public void onStepChanged(SeekBar seekBar, int i) {
                        super.onStepChanged(seekBar, i);
                        // Each step is saved under PEAK_HEIGHT before the label is refreshed.
                        AppHelper.instance.setIntPref(f(), "PEAK_HEIGHT", i);
                        TextView peakLabel = (TextView) findCachedView(ViewIds.ids.peakLabel);
                        Intrinsics.a(peakLabel, "peakLabel");
                        peakLabel.setText((CharSequence) getSizeLabel(i));
                    }
                }
        );


        // Both sizes default to 20, which labels as normal.
        int peak = AppHelper.instance.getIntPref(f(), "PEAK_HEIGHT", 20);
        TextView peakLabel = (TextView) findCachedView(ViewIds.ids.peakLabel);
        Intrinsics.a(peakLabel, "peakLabel");
        peakLabel.setText((CharSequence) getSizeLabel(peak));

        SeekBar peakSeek = (SeekBar) findCachedView(ViewIds.ids.peak);
        Intrinsics.a(peakSeek, "peak");
        peakSeek.setProgress(peak);

        int bottom = AppHelper.instance.getIntPref(f(), "BOTTOM_WIDTH", 20);
        SeekBar bottomSeek = (SeekBar) findCachedView(ViewIds.ids.bottom);
        Intrinsics.a(bottomSeek, "bottom");
        bottomSeek.setProgress(bottom);


        TextView bottomLabel = (TextView) findCachedView(ViewIds.ids.bottomLabel);
        Intrinsics.a(bottomLabel, "bottomLabel");
        bottomLabel.setText((CharSequence) getSizeLabel(bottom));



        ((RelativeLayout) findCachedView(ViewIds.ids.bgColorContainer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showBgColorDialog();
            }
        });
        ((RelativeLayout) findCachedView(ViewIds.ids.iconColorContainer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showIconColorDialog();
            }
        });

        // The swatches use the same defaults as the dialogs, so an unset color shows the color the
        // picker opens with.
        findCachedView(ViewIds.ids.iconColorValue).setBackgroundColor(AppHelper.instance.getIntPref(f(), "ICON_COLOR", ColorHelper.c(f(), R.color.white)));
        findCachedView(ViewIds.ids.bgColorValue).setBackgroundColor(AppHelper.instance.getIntPref(f(), "BG_COLOR", ColorHelper.c(f(), respect.jardea.v7.appcompat.R.string.abc_font_family_menu_material)));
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
            View q = q();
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
    public void v() {
        super.v();
        clearViews();
    }

}

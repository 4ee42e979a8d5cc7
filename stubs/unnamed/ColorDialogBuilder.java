// Stand-in for the colour picker library that DisplayFragment calls, which no registry serves:
// a dialog, built with the app's own AppAlertDialog, that shows `density` colours around a wheel.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Builds the colour picker: the initial colour fills the centre of the wheel, a tap on a colour
 * around it chooses that colour, and OK hands the chosen one on.
 */
public final class ColorDialogBuilder {

    private final Context context;
    private int color;
    private int density = 10;
    private ColorSelectListener selectListener;
    private CharSequence okText;
    private OnColorSetListener setListener;

    private ColorDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    /** The colour the picker opens with. */
    public ColorDialogBuilder initialColor(int initialColor) {
        color = initialColor;
        return this;
    }

    public ColorDialogBuilder pickerStyle(ColorPickerConfig.PickerStyle style) {
        return this;
    }

    /** How many colours stand around the wheel. */
    public ColorDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorSelectListener listener) {
        selectListener = listener;
        return this;
    }

    public ColorDialogBuilder setPositiveButton(CharSequence text, OnColorSetListener listener) {
        okText = text;
        setListener = listener;
        return this;
    }

    public AppAlertDialog build() {
        final Integer[] colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        final WheelView wheel = new WheelView(context, colors);
        return new AppAlertDialog.Builder(context)
                .setView(wheel)
                .setButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (setListener != null) {
                            setListener.onColorSet(dialog, color, colors);
                        }
                    }
                })
                .create();
    }

    /** Colour dots on a ring, index 0 at the top and going clockwise, the chosen colour inside. */
    private final class WheelView extends View {
        private final Integer[] colors;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WheelView(Context context, Integer[] colors) {
            super(context);
            this.colors = colors;
        }

        private float dotRadius() {
            return Math.min(getWidth(), getHeight()) / 10f;
        }

        private float ringRadius() {
            return Math.min(getWidth(), getHeight()) / 2f - dotRadius();
        }

        private float dotX(int i) {
            return getWidth() / 2f + ringRadius() * (float) Math.sin(2 * Math.PI * i / colors.length);
        }

        private float dotY(int i) {
            return getHeight() / 2f - ringRadius() * (float) Math.cos(2 * Math.PI * i / colors.length);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = (int) (240 * getResources().getDisplayMetrics().density);
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, ringRadius() / 2f, paint);
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                // The chosen colour's dot is drawn larger, so the mark shows on the ring too.
                canvas.drawCircle(dotX(i), dotY(i), colors[i] == color ? dotRadius() : dotRadius() * 0.7f, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < colors.length; i++) {
                    if (Math.hypot(event.getX() - dotX(i), event.getY() - dotY(i)) <= dotRadius()) {
                        color = colors[i];
                        if (selectListener != null) {
                            selectListener.onColorSelected(color);
                        }
                        invalidate();
                    }
                }
            }
            return true;
        }
    }
}

/*
 * Draws the right-edge mirror: a fixed bulge with its base at x = height and its tip pointing
 * left, centred vertically in the view. Each constructor builds the path once from the base
 * peak-height dimension and 1.2 times the base bottom width. onDraw only shifts the canvas and
 * paints that path.
 */
package gesture.navigation.swipeaction.miui10navigation.cusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import gesture.navigation.swipeaction.miui10navigation.R;

public final class WcRightView extends View {
    private Path path;
    private Paint paint;

    public WcRightView(Context context) {
        super(context);
        buildPath();
    }

    public WcRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildPath();
    }

    public WcRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildPath();
    }

    private void buildPath() {
        float bottom = 1.2f * getContext().getResources().getDimension(R.dimen.display_bottom_width);
        float height = getContext().getResources().getDimension(R.dimen.display_peak_height);

        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        path.moveTo(height, -3 * bottom);
        path.quadTo(height, -2 * bottom, height / 2, -bottom);
        // With the control at (0, 0) the tip reaches height / 4, while the ends sit at x = height,
        // plus or minus 3 * bottom vertically.
        path.quadTo(0, 0, height / 2, bottom);
        path.quadTo(height, 2 * bottom, height, 3 * bottom);
    }

    /**
     * draw swipe action
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is built around y = 0, so this shift centres it; the paint keeps its default
        // colour since nothing sets one.
        canvas.translate(0f, getMeasuredHeight() / 2f);
        canvas.drawPath(path, paint);
    }
}

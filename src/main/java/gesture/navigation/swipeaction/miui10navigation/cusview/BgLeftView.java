/*
 * Draws a bulge that follows a rightward drag from the left edge and reports the result to a
 * ValueListener with id 0. ACTION_DOWN reloads preferences and the start point. ACTION_MOVE
 * classifies the drag as none, swipe or long swipe and reshapes the bulge through updatePath.
 * ACTION_UP reports the chosen key and hands clearing to onDraw, which reads the shared drawPhase
 * to choose between drawing and clearing. init must run before any touch or draw, because it
 * creates the path, paint and listener.
 */
package gesture.navigation.swipeaction.miui10navigation.cusview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import gesture.navigation.swipeaction.miui10navigation.R;

import unnamed.AppHelper;
import unnamed.ColorHelper;
import unnamed.ValueListener;

public final class BgLeftView extends View {
    /**
     * lastState and lastDistance cache the shape updatePath last built; ACTION_UP resets them, so
     * the first update of the next gesture always rebuilds.
     */
    private int lastState;

    private float lastDistance;
    private float lastY;

    private float downX;
    private float downY;
    private float upX;
    private float upY;

    private int state;

    /**
     * Holds ACTION_DOWN until the first qualifying move, then ACTION_MOVE, then ACTION_UP after
     * release; it makes onGestureStarted fire once and tells onDraw whether to draw or clear.
     */
    private int drawPhase;

    private long timeDown;

    private int minDistance;
    /**
     * State codes: none is 0, swipeState 1 and longSwipeState 2; they pick the LEFT_SWIPE or
     * LEFT_HOLD key on release.
     */
    private int none = 0;

    private Paint paint;
    private Path path;

    private boolean actionEnable;
    private float thresholdRatio;
    private final int swipeState = 1;
    private final int longSwipeState = 2;
    private float peakHeight;
    private float iconPadding;
    private float bottomWidth;
    private ValueListener listener;

    public final float getDownX() {
        return downX;
    }

    public final void setDownX(float downX) {
        this.downX = downX;
    }

    public final float getDownY() {
        return downY;
    }

    public final void setDownY(float downY) {
        this.downY = downY;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final float getUpX() {
        return upX;
    }

    public final void setUpX(float upX) {
        this.upX = upX;
    }

    public final float getUpY() {
        return upY;
    }

    public final void setUpY(float upY) {
        this.upY = upY;
    }

    public final long getTimeDown() {
        return timeDown;
    }

    public final void setTimeDown(long timeDown) {
        this.timeDown = timeDown;
    }

    public final int getMinDistance() {
        return minDistance;
    }

    public final void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public final boolean getActionEnable() {
        return actionEnable;
    }

    public final void setActionEnable(boolean actionEnable) {
        this.actionEnable = actionEnable;
    }

    public final int getNONE() {
        return none;
    }

    public final int getSWIPE() {
        return swipeState;
    }

    public final int getLONG_SWIPE() {
        return longSwipeState;
    }

    public BgLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BgLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgLeftView(Context context) {
        super(context);
    }

    /**
     * @param y     center y of the bulge
     * @param x     bulge width
     * @param state state
     */
    public final void updatePath(float y, float x, int state) {
        // y is not compared, because onTouchEvent always passes the gesture's fixed downY.
        if (lastDistance == x && lastState == state) {
            // do nothing when path unchanged
            return;
        }
        path.reset();
        if (x > 0) {
            // The outline spans 6 * bottomWidth around y, from and back to the left edge; the
            // middle curve's control at (x, y) puts the tip at 3x/4, e.g. x = 80 gives 60.
            path.moveTo(0, y - 3 * bottomWidth);
            path.quadTo(0, y - 2 * bottomWidth, x / 2, y - bottomWidth);
            path.quadTo(x, y, x / 2, y + bottomWidth);
            path.quadTo(0, y + 2 * bottomWidth, 0, y + 3 * bottomWidth);
            this.invalidate();
        }
        // update state
        lastDistance = x;
        lastState = state;
        // remembered for drawing the action icon
        lastY = y;
    }

    /**
     * draw swipe action
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Every phase but ACTION_UP draws the bulge, and the released phase clears it.
        if (drawPhase != MotionEvent.ACTION_UP) {
            canvas.drawPath(path, paint);
            // Only states 1 and 2 pass this check, so anything but swipeState draws the LEFT_HOLD
            // icon.
            if (state != none) {
                // draw action icon
                Bitmap actionIcon = AppHelper.INSTANCE.renderActionIcon(getContext(), state == swipeState ? "LEFT_SWIPE" : "LEFT_HOLD");
                if (actionIcon != null) {
                    // The icon sits iconPadding divided by the screen density from the left edge,
                    // centred vertically on lastY.
                    canvas.drawBitmap(actionIcon, iconPadding / getResources().getDisplayMetrics().density, lastY - (actionIcon.getHeight() / 2), null);
                }
            }
            // when action up we have to clear current buffered path
        } else if (!path.isEmpty()) {
            // The isEmpty guard means the clear and onGestureCleared(0) happen once per release, not
            // on every later redraw.
            path.reset();
            canvas.drawPath(path, paint);
            // The 0 identifies this view to the listener, matching onGestureStarted(0).
            listener.onGestureCleared(0);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                // Preferences are reread on every touch-down, so setting changes apply from the
                // next gesture.
                case MotionEvent.ACTION_DOWN: {
                    // init vars
                    actionEnable = AppHelper.INSTANCE.getIntPref(getContext(), "LEFT_SWIPE", 3) > 0 || AppHelper.INSTANCE.getIntPref(getContext(), "LEFT_HOLD", 0) > 0;
                    // Long-swipe fraction of screen width: 0.5 + THRESHOLD_LEFT / 160, e.g. 40
                    // gives 0.75.
                    thresholdRatio = 1 / 2f + AppHelper.INSTANCE.getIntPref(getContext(), "THRESHOLD_LEFT", 0) / 160f;
                    // peakHeight, iconPadding and bottomWidth scale their base dimensions by 1 +
                    // pref / 40, e.g. 1.5 times at the default 20.
                    peakHeight = getResources().getDimension(R.dimen.display_peak_height) * (1 + AppHelper.INSTANCE.getIntPref(getContext(), "PEAK_HEIGHT", 20) / 40f);
                    paint.setColor(AppHelper.INSTANCE.getIntPref(getContext(), "BG_COLOR", ColorHelper.getColor(getContext(), R.color.black)));
                    iconPadding = getResources().getDimension(R.dimen.display_ic_padding) * (1 + AppHelper.INSTANCE.getIntPref(getContext(), "PEAK_HEIGHT", 20) / 40f);
                    bottomWidth = getResources().getDimension(R.dimen.display_bottom_width) * (1 + AppHelper.INSTANCE.getIntPref(getContext(), "BOTTOM_WIDTH", 20) / 40f);
                    // reset gesture state
                    drawPhase = event.getAction();
                    state = none;
                    timeDown = System.currentTimeMillis();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // A drag must exceed a third of the standard bar size in whole pixels, e.g. 48
                    // gives 16.
                    minDistance = getResources().getDimensionPixelSize(R.dimen.bar_size_standard) / 3;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (actionEnable) {
                        // save current position
                        upX = event.getRawX();
                        upY = event.getRawY();

                        float distanceX = downX - upX;
                        // distanceX is negative for a rightward move; the move counts only if it
                        // is longer than minDistance and above a quarter of the vertical travel,
                        // e.g. dx = -100 passes with dy = 300 (100 > 75) but not with dy = 500.
                        float distanceY = downY - upY;
                        // event check - ON_ACTION_MOVE
                        if (Math.abs(distanceX) > minDistance && Math.abs(distanceX) > Math.abs(distanceY) / 4 && distanceX < 0) {
                            // set reach state
                            if (Math.abs(distanceX) >= AppHelper.INSTANCE.getScreenWidth(getContext()) * thresholdRatio && AppHelper.INSTANCE.getIntPref(getContext(), "LEFT_HOLD", 0) > 0) {
                                // Tested first, so with LEFT_HOLD enabled a drag past both
                                // thresholds becomes a hold; at ratio 0.5 on a 1080 px screen this
                                // needs 540 px.
                                state = longSwipeState;
                            } else if (Math.abs(distanceX) >= peakHeight && AppHelper.INSTANCE.getIntPref(getContext(), "LEFT_SWIPE", 3) > 0) {
                                state = swipeState;
                            } else {
                                // No action is armed, but the bulge still follows the finger.
                                state = none;
                            }
                            // set touched
                            if (drawPhase == MotionEvent.ACTION_DOWN) {
                                listener.onGestureStarted(0);
                            }
                            // update event listener path
                            updatePath(downY, Math.abs(distanceX) >= peakHeight ? peakHeight : Math.abs(distanceX), state);
                            // The bulge stays at the start height downY with its width capped at
                            // peakHeight; switching to ACTION_MOVE stops later moves from
                            // re-firing onGestureStarted.
                            drawPhase = event.getAction();
                            return super.onTouchEvent(event);
                        } else {
                            // A drag that stops qualifying disarms the action but leaves the last
                            // bulge unchanged.
                            state = none;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (actionEnable) {
                        // clear path
                        listener.onKeyChanged(state == swipeState ? "LEFT_SWIPE" : state == longSwipeState ? "LEFT_HOLD" : "");
                        // The listener got the key of the final state, or an empty string when
                        // none was armed.
                        lastState = none;
                        lastDistance = 0;
                        drawPhase = MotionEvent.ACTION_UP;
                        invalidate();
                    }
                    break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 初始化
     */
    public final void init(ValueListener listener) {
        // Must run before the view draws or handles touches; path, paint and listener are null
        // until then.
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.listener = listener;
    }
}

/*
 * Mirrors the left-edge bulge for the right edge: a leftward drag grows a bulge from the screen's
 * right border and is reported to a ValueListener with id 1. ACTION_DOWN reloads preferences and
 * the start point, ACTION_MOVE classifies the drag and reshapes the path through updatePath, and
 * ACTION_UP or ACTION_CANCEL reports the key. After that drawPhase lets onDraw clear the bulge
 * once. init must run first, since it creates the path, paint and listener.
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

public final class BgRightView extends View {
    /**
     * lastState and lastDistance cache the last built shape; release resets them so a new gesture
     * always rebuilds.
     */
    private int lastState;
    private int none = 0;

    private float lastDistance;
    private float lastY;

    private float downX;
    private float downY;
    private float upX;
    private float upY;

    private int state;

    private int minDistance;

    /**
     * ACTION_DOWN until the first qualifying move, then ACTION_MOVE, then ACTION_UP after release;
     * it gates onGestureStarted and tells onDraw whether to draw or clear.
     */
    private int drawPhase;

    private Path path;
    private Paint paint;

    private float iconPadding;
    private float peakHeight;

    private float thresholdRatio;
    private float bottomWidth;

    private boolean actionEnable;
    private ValueListener listener;
    private final int swipeState = 1;
    private final int longSwipeState = 2;

    public final float getDownX() {
        return this.downX;
    }

    public final void setDownX(float downX) {
        this.downX = downX;
    }

    public final float getDownY() {
        return this.downY;
    }

    public final void setDownY(float downY) {
        this.downY = downY;
    }

    public final float getUpX() {
        return this.upX;
    }

    public final void setUpX(float upX) {
        this.upX = upX;
    }

    public final float getUpY() {
        return this.upY;
    }

    public final void setUpY(float upY) {
        this.upY = upY;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final int getMinDistance() {
        return this.minDistance;
    }

    public final void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public final boolean getActionEnable() {
        return this.actionEnable;
    }

    public final void setActionEnable(boolean actionEnable) {
        this.actionEnable = actionEnable;
    }

    public final int getNONE() {
        return this.none;
    }

    public final int getSWIPE() {
        return this.swipeState;
    }

    public final int getLONG_SWIPE() {
        return this.longSwipeState;
    }

    public BgRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BgRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgRightView(Context context) {
        super(context);
    }

    /**
     * @param y     center y of the bulge
     * @param x     bulge width
     * @param state state
     */
    public final void updatePath(float y, float x, int state) {
        // y is not compared because onTouchEvent always passes the gesture's fixed downY.
        if (lastDistance == x && lastState == state) {
            return;
        }
        path.reset();
        if (x > 0) {
            // bulge grows leftwards from the right screen edge
            float w = AppHelper.INSTANCE.getScreenWidth(getContext());
            path.moveTo(w, y + 3 * bottomWidth);
            path.quadTo(w, y + 2 * bottomWidth, w - x / 2, y + bottomWidth);
            path.quadTo(w - x, y, w - x / 2, y - bottomWidth);
            path.quadTo(w, y - 2 * bottomWidth, w, y - 3 * bottomWidth);
        }
        // update state
        lastDistance = x;
        lastState = state;
        // remembered for drawing the action icon
        lastY = y;
        // Every rebuild schedules a redraw, including one that leaves the path empty when x is not
        // positive.
        invalidate();
    }

    /**
     * draw swipe action
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // ACTION_UP is the phase in which the bulge is cleared instead of drawn.
        if (drawPhase != MotionEvent.ACTION_UP) {
            canvas.drawPath(path, paint);
            // Only states 1 and 2 pass, so anything but swipeState draws the RIGHT_HOLD icon.
            if (state != none) {
                Bitmap actionIcon = AppHelper.INSTANCE.renderActionIcon(getContext(), state == swipeState ? "RIGHT_SWIPE" : "RIGHT_HOLD");
                if (actionIcon != null) {
                    // The icon's left edge is iconPadding in from the right screen edge, centred
                    // vertically on lastY.
                    canvas.drawBitmap(actionIcon, AppHelper.INSTANCE.getScreenWidth(getContext()) - this.iconPadding, lastY - (actionIcon.getHeight() / 2), paint);
                }
            }
        } else if (!path.isEmpty()) {
            // reset, listen to next touch
            path.reset();
            // The isEmpty guard keeps the clear and onGestureCleared(1) to once per release.
            canvas.drawPath(path, paint);
            // notify next step
            listener.onGestureCleared(1);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                // Preferences are reread on every touch-down; actions are enabled if RIGHT_SWIPE
                // (default 1) or RIGHT_HOLD is above zero.
                case MotionEvent.ACTION_DOWN: {
                    // 开关状态
                    actionEnable = AppHelper.INSTANCE.getIntPref(getContext(), "RIGHT_SWIPE", 1) > 0 || AppHelper.INSTANCE.getIntPref(getContext(), "RIGHT_HOLD", 0) > 0;
                    // 清除方向状态
                    drawPhase = event.getAction();
                    state = none;
                    // 记录最初位置
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // 限制最低滑动距离
                    minDistance = getResources().getDimensionPixelSize(R.dimen.bar_size_standard) / 3;
                    // 更新动画
                    paint.setColor(AppHelper.INSTANCE.getIntPref(getContext(), "BG_COLOR", ColorHelper.getColor(getContext(), R.color.black)));
                    // Long-swipe fraction of screen width: 0.5 + THRESHOLD_RIGHT / 160, so 0 gives
                    // half and 40 gives 0.75.
                    thresholdRatio = 1 / 2f + AppHelper.INSTANCE.getIntPref(getContext(), "THRESHOLD_RIGHT", 0) / 160f;
                    // These three sizes scale their base dimensions by 1 + pref / 40, e.g. 1.5
                    // times at the default 20.
                    peakHeight = getResources().getDimension(R.dimen.display_peak_height) * (1 + AppHelper.INSTANCE.getIntPref(getContext(), "PEAK_HEIGHT", 20) / 40f);
                    iconPadding = getResources().getDimension(R.dimen.display_ic_padding) * (1 + AppHelper.INSTANCE.getIntPref(getContext(), "PEAK_HEIGHT", 20) / 40f);
                    bottomWidth = getResources().getDimension(R.dimen.display_bottom_width) * (1 + AppHelper.INSTANCE.getIntPref(getContext(), "BOTTOM_WIDTH", 20) / 40f);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (actionEnable) {
                        // 记录当前位置
                        upX = event.getRawX();
                        upY = event.getRawY();
                        // 计算相对位移
                        float distanceX = downX - upX;
                        // distanceX is positive for a leftward move; it counts only above
                        // minDistance and above a quarter of the vertical travel, e.g. dx = 100
                        // passes with dy = 300 but not with dy = 500.
                        float distanceY = downY - upY;
                        // 触发事件
                        if (Math.abs(distanceX) > minDistance && Math.abs(distanceX) > Math.abs(distanceY) / 4 && distanceX > 0) {
                            // 添加滑动效果或长按效果
                            if (Math.abs(distanceX) >= AppHelper.INSTANCE.getScreenWidth(getContext()) * thresholdRatio && AppHelper.INSTANCE.getIntPref(getContext(), "RIGHT_HOLD", 0) > 0) {
                                // Tested first and needs RIGHT_HOLD enabled; at ratio 0.5 on a
                                // 1080 px screen the drag must reach 540 px.
                                state = longSwipeState;
                            } else if (Math.abs(distanceX) >= peakHeight) {
                                // Here distance alone decides a swipe; RIGHT_SWIPE is consulted
                                // only at ACTION_DOWN through actionEnable.
                                state = swipeState;
                            } else {
                                state = none;
                            }
                            if (drawPhase == MotionEvent.ACTION_DOWN) {
                                // Fires once per gesture, since drawPhase becomes ACTION_MOVE
                                // right after.
                                listener.onGestureStarted(1);
                            }
                            // The bulge stays at the start height downY, its width capped at
                            // peakHeight.
                            updatePath(downY, Math.abs(distanceX) >= peakHeight ? peakHeight : Math.abs(distanceX), state);
                            drawPhase = event.getAction();
                            return super.onTouchEvent(event);
                        }
                        // 滑动状态清除
                        state = none;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                // A cancelled gesture ends like a release and reports whatever state was armed.
                case MotionEvent.ACTION_CANCEL: {
                    if (actionEnable) {
                        // Sends RIGHT_SWIPE, RIGHT_HOLD, or an empty string when nothing was
                        // armed.
                        listener.onKeyChanged(state == swipeState ? "RIGHT_SWIPE" : state == longSwipeState ? "RIGHT_HOLD" : "");
                        lastState = none;
                        lastDistance = 0F;
                        // On the next frame onDraw sees ACTION_UP, clears the path and calls
                        // onGestureCleared(1).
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
        // Must run before the view draws or handles touches; path, paint and listener stay null
        // until then.
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.listener = listener;
    }
}

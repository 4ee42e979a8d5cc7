/*
 * A full-screen view that turns upward drags starting near the bottom edge into navigation
 * actions. The action depends on which third of the screen width the touch began in and how far
 * the finger travelled. ACTION_DOWN reloads the colour, size and enable preferences and records
 * the start point. ACTION_MOVE classifies the drag into none, swipe or long-swipe state and
 * reshapes a bump path under the finger. onDraw paints that bump plus the action's icon.
 * ACTION_UP/CANCEL reports the action key to the ValueListener and marks the gesture finished,
 * which makes the next onDraw erase the bump and signal onGestureCleared. initialize must be
 * called before any touch or draw, since path, paint and listener start null.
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

public final class BgBottomView extends View {

    private Path path;
    private float peakHeight;
    private float bottomWidth;
    private float centerX;
    private Paint paint;
    private float currentHeight;
    private float threshold;
    private int actionType;
    private float startY;
    private float iconPadding;

    public final boolean getActionEnable() {
        return this.actionEnable;
    }

    public final float getDownX() {
        return this.downX;
    }

    public final float getDownY() {
        return this.downY;
    }

    public final int getLONG_SWIPE() {
        return this.longSwipe;
    }

    public final boolean getLongActionEnable() {
        return this.longActionEnable;
    }

    public final int getNONE() {
        return this.none;
    }

    public final int getSWIPE() {
        return this.swipe;
    }

    public final int getState() {
        return this.state;
    }

    public final long getTimeDown() {
        return this.timeDown;
    }

    public final float getUpX() {
        return this.upX;
    }

    public final float getUpY() {
        return this.upY;
    }

    /**
     * Must run before the first touch or draw. onTouchEvent and onDraw dereference paint, path and
     * listener without null checks.
     */
    public final void initialize(ValueListener valueListener) {
        this.path = new Path();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.listener = valueListener;
    }

    // The screen width is split into left, center and right thirds.
    private int getAction() {
        // Integer thirds of the width. For width 1080 the bounds are 360 and 720, so downX 500
        // falls in the centre and yields 8 when swiping.
        int screenWidth = AppHelper.instance.getScreenWidth(this.getContext());
        if (this.state == this.swipe) {
            if (this.downX < (float) (screenWidth / 3)) {
                return 4;
            } else if (this.downX > (float) (screenWidth / 3) && this.downX < (float) (screenWidth / 3 * 2)) {
                return 8;
            } else {
                return 6;
            }
        } else {
            if (this.downX < (float) (screenWidth / 3)) {
                return 5;
            } else if (this.downX > (float) (screenWidth / 3) && this.downX < (float) (screenWidth / 3 * 2)) {
                return 9;
            } else {
                return 7;
            }
        }
    }

    private String getActionName() {
        int screenWidth = AppHelper.instance.getScreenWidth(this.getContext());
        if (this.state == this.swipe) {
            if (this.downX < (float) (screenWidth / 3)) {
                return "BOTTOM_LEFT_SWIPE";
            } else if (this.downX > (float) (screenWidth / 3) && this.downX < (float) (screenWidth / 3 * 2)) {
                return "BOTTOM_CENTER_SWIPE";
            } else {
                return "BOTTOM_RIGHT_SWIPE";
            }
        } else {
            if (this.downX < (float) (screenWidth / 3)) {
                return "BOTTOM_LEFT_HOLD";
            } else if (this.downX > (float) (screenWidth / 3) && this.downX < (float) (screenWidth / 3 * 2)) {
                return "BOTTOM_CENTER_HOLD";
            } else {
                return "BOTTOM_RIGHT_HOLD";
            }
        }
    }

    private float getScreenHeight() {
        // A start point below the usable screen height means the touch began in the area beyond
        // it. The real physical height is then used, so the bump sits at the actual bottom edge.
        return startY > AppHelper.instance.getScreenHeight(this.getContext()) ? (float) AppHelper.instance.getRealScreenHeight(this.getContext()) : (float) AppHelper.instance.getScreenHeight(this.getContext());
    }

    // Builds a bump rising from the bottom edge around centerX.
    public final void updatePath(float centerX, float startY, float currentHeight, int actionType) {
        // The path is rebuilt only when height or state changes, so repeated moves at the capped
        // peak height do not redraw. A change of centerX alone is ignored.
        if (this.currentHeight != currentHeight || this.actionType != actionType) {
            float height = getScreenHeight();
            this.path.reset();
            this.path.moveTo(centerX - this.bottomWidth * 3, height);
            this.path.quadTo(centerX - bottomWidth * 2, height, centerX - bottomWidth, height - currentHeight / 2);
            // The curve runs from centerX−3w to centerX+3w along the bottom. Its middle segment
            // peaks at three quarters of currentHeight. For currentHeight 40 the ends of that
            // segment sit at height−20 with the control at height−40, so the curve's top is at
            // height−30.
            this.path.quadTo(centerX, height - currentHeight, centerX + bottomWidth, height - currentHeight / 2);
            this.path.quadTo(centerX + bottomWidth * 2, height, centerX + bottomWidth * 3, height);
            this.centerX = centerX;
            this.actionType = actionType;
            this.currentHeight = currentHeight;
            this.startY = startY;
            this.invalidate();
        }
    }

    /**
     * State values: none 0, short swipe 1, swipe past the long threshold 2.
     */
    private final int swipe = 1;
    private final int longSwipe = 2;
    private final int none = 0;
    private boolean actionEnable;
    private boolean longActionEnable;
    private int state;
    private float upX;
    private float upY;
    private long timeDown;
    private float downX;
    private float downY;
    /**
     * Tracks the last handled event. DOWN lets the first qualifying MOVE fire onGestureStarted,
     * and UP tells onDraw to clear the bump.
     */
    private int lastEventAction;
    private ValueListener listener;

    public final void setActionEnable(boolean actionEnable) {
        this.actionEnable = actionEnable;
    }

    public final void setDownX(float downX) {
        this.downX = downX;
    }

    public final void setDownY(float downY) {
        this.downY = downY;
    }

    public final void setLongActionEnable(boolean longActionEnable) {
        this.longActionEnable = longActionEnable;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setTimeDown(long timeDown) {
        this.timeDown = timeDown;
    }

    public final void setUpX(float upX) {
        this.upX = upX;
    }

    public final void setUpY(float upY) {
        this.upY = upY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // After release, the isEmpty check makes the clear-and-notify step run once per gesture.
        // Later redraws draw nothing.
        if (this.lastEventAction == MotionEvent.ACTION_UP) {
            if (!this.path.isEmpty()) {
                this.path.reset();
                canvas.drawPath(this.path, this.paint);
                this.listener.onGestureCleared(2);
            }
        } else {
            canvas.drawPath(this.path, this.paint);
            if (this.state != this.none) {
                Bitmap icon = AppHelper.instance.renderActionIcon(this.getContext(), this.getActionName());
                if (icon != null) {
                    // The icon is centred horizontally on the bump and its top sits iconPadding
                    // above the bottom edge, so a larger padding lifts it higher.
                    canvas.drawBitmap(icon, this.centerX - (float) (icon.getWidth() / 2), this.getScreenHeight() - this.iconPadding, null);
                }
            }

        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.state = this.none;
                    this.timeDown = System.currentTimeMillis();
                    // Raw screen coordinates are used so comparisons against screen width and
                    // height hold wherever the view is placed.
                    this.downX = event.getRawX();
                    this.downY = event.getRawY();

                    this.paint.setColor(AppHelper.instance.getIntPref(this.getContext(), "BG_COLOR", ColorHelper.getColor(this.getContext(), R.color.black)));
                    this.lastEventAction = event.getAction();
                    // Preferences are reread on each DOWN, so setting changes apply from the next
                    // gesture. With the default 20, threshold is 0.3 + 20/180 ≈ 0.41 of screen
                    // height, and the size factors below are 1 + 20/40 = 1.5 times the base
                    // dimensions.
                    this.threshold = 0.3f + (float) AppHelper.instance.getIntPref(this.getContext(), "THRESHOLD_BOTTOM", 20) / 180f;
                    this.peakHeight = this.getResources().getDimension(R.dimen.display_peak_height) * (1f + (float) AppHelper.instance.getIntPref(this.getContext(), "PEAK_HEIGHT", 20)/ 40f);
                    this.iconPadding = this.getResources().getDimension(R.dimen.display_ic_padding) * (1f + (float) AppHelper.instance.getIntPref(this.getContext(), "PEAK_HEIGHT", 20) / 40f);
                    this.bottomWidth = this.getResources().getDimension(R.dimen.display_bottom_width)* (1f + (float) AppHelper.instance.getIntPref(this.getContext(), "BOTTOM_WIDTH", 20) / 40f);
                    int screenWidth = AppHelper.instance.getScreenWidth(this.getContext());
                    // The touched third is enabled when either its swipe or its hold preference is
                    // above 0. With the defaults (swipe 3, 2 and 1; hold 0) every third allows a
                    // short swipe.
                    this.actionEnable = this.downX < (float) (screenWidth / 3) ? AppHelper.instance.getIntPref(this.getContext(), "BOTTOM_LEFT_SWIPE", 3) > 0 || AppHelper.instance.getIntPref(this.getContext(), "BOTTOM_LEFT_HOLD", 0) > 0 : (this.downX > (float) (screenWidth / 3) && this.downX < (float) (screenWidth / 3 * 2) ? AppHelper.instance.getIntPref(this.getContext(), "BOTTOM_CENTER_SWIPE", 2) > 0 || AppHelper.instance.getIntPref(this.getContext(), "BOTTOM_CENTER_HOLD", 0) > 0 : AppHelper.instance.getIntPref(this.getContext(), "BOTTOM_RIGHT_SWIPE", 1) > 0 || AppHelper.instance.getIntPref(this.getContext(), "BOTTOM_RIGHT_HOLD", 0) > 0);
                    this.longActionEnable = this.downX < (float) (screenWidth / 3) ? AppHelper.instance.getIntPref(this.getContext(), "BOTTOM_LEFT_HOLD", 0) > 0 : (this.downX > (float) (screenWidth / 3) && this.downX < (float) (screenWidth / 3 * 2) ? AppHelper.instance.getIntPref(this.getContext(), "BOTTOM_CENTER_HOLD", 0) > 0 : AppHelper.instance.getIntPref(this.getContext(), "BOTTOM_RIGHT_HOLD", 0) > 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // When the start third is disabled, nothing is reported or reset, and
                    // lastEventAction keeps its earlier value.
                    if (this.actionEnable) {
                        if (this.state == this.swipe) {
                            screenWidth = AppHelper.instance.getScreenWidth(this.getContext());
                            if (this.downX < (float) (screenWidth / 3)) {
                                this.listener.onKeyChanged("BOTTOM_LEFT_SWIPE");
                            } else if (this.downX > (float) (screenWidth / 3) && this.downX < (float) (screenWidth / 3 * 2)) {
                                this.listener.onKeyChanged("BOTTOM_CENTER_SWIPE");
                            } else {
                                this.listener.onKeyChanged("BOTTOM_RIGHT_SWIPE");
                            }
                        } else if (this.state == this.longSwipe) {
                            screenWidth = AppHelper.instance.getScreenWidth(this.getContext());
                            if (this.downX < (float) (screenWidth / 3)) {
                                this.listener.onKeyChanged("BOTTOM_LEFT_HOLD");
                            } else if (this.downX > (float) (screenWidth / 3) && this.downX < (float) (screenWidth / 3 * 2)) {
                                this.listener.onKeyChanged("BOTTOM_CENTER_HOLD");
                            } else {
                                this.listener.onKeyChanged("BOTTOM_RIGHT_HOLD");
                            }
                        } else {
                            // Releasing before the drag reached peakHeight reports an empty key.
                            this.listener.onKeyChanged("");
                        }

                        this.state = this.none;
                        // Zeroing the height makes the next updatePath call redraw even if the new
                        // height matches the previous gesture's.
                        this.currentHeight = 0.0f;
                        this.lastEventAction = MotionEvent.ACTION_UP;
                        this.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.actionEnable) {
                        this.upX = event.getRawX();
                        this.upY = event.getRawY();
                        float offsetX = -this.downX + this.upX;
                        float offsetY = -this.downY + this.upY;
                        // Only mostly vertical upward swipes count.
                        if (Math.abs(offsetY) > Math.abs(offsetX) / 5 && offsetY < 0) {
                            if (this.lastEventAction == MotionEvent.ACTION_DOWN) {
                                this.listener.onGestureStarted(2);
                            }

                            float absoluteY = Math.abs(offsetY);

                            // A long swipe needs both travel past the threshold share of screen
                            // height and hold enabled for that third. Otherwise reaching
                            // peakHeight gives a short swipe. The drawn height is capped at
                            // peakHeight either way.
                            this.state = absoluteY >= this.threshold * (float) AppHelper.instance.getScreenHeight(this.getContext()) && this.longActionEnable ? this.longSwipe : (Math.abs(offsetY) >= this.peakHeight ? this.swipe : this.none);
                            this.updatePath(this.downX, this.downY, Math.abs(offsetY) >= this.peakHeight ? this.peakHeight : Math.abs(offsetY), this.state);
                            this.lastEventAction = event.getAction();
                        } else {
                            this.state = this.none;

                        }
                    }
            }
        }

        return super.onTouchEvent(event);
    }

    public BgBottomView(Context context) {
        super(context);
    }

    public BgBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Draws a circular seek bar and turns touches on its ring into progress. onDraw paints a grey full
 * circle, a lighter arc for secondProgress out of 100, the progress arc for progress out of max,
 * and a pointer dot at the arc's end, with a halo while tracking is set. onTouchEvent starts
 * tracking only on a down near the ring, turns each touch position into a value with progressAt
 * and passes it through setProgressInternal, which clamps, drops unchanged values and notifies the
 * listener. setProgress takes the same path with fromUser false.
 */
package com.tortelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar bent into a circle. Progress runs clockwise from the top; the pointer at its end can
 * be dragged round the ring. A second, lighter arc shows a buffered share in percent.
 */
public class CircularSeekBar extends View {

    /**
     * Calls come in order: onStartTrackingTouch on a down that grabs the ring, onProgressChanged
     * for each new value (also from setProgress, with fromUser false), then onStopTrackingTouch on
     * up or cancel.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    private final float strokeWidth;
    private final float pointerRadius;
    /**
     * Radius of the translucent circle behind the dragged pointer; it is also taken off the ring
     * radius so the halo fits inside the view, and twice it is the touch tolerance round the ring.
     */
    private final float haloRadius;

    private int max = 100;
    private int progress = 0;
    /** Buffered share, 0 to 100. */
    private int secondProgress = 0;
    /**
     * Set from a down on the ring until the matching up or cancel; it decides whether moves change
     * progress and whether the halo is drawn.
     */
    private boolean tracking = false;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = dp(3);
        pointerRadius = dp(6);
        haloRadius = dp(10);
        // The stroke paints read strokeWidth, so it must be assigned before these calls.
        setupStroke(circlePaint, 0xFFE0E0E0);
        setupStroke(secondPaint, 0xFFC8C8C8);
        setupStroke(progressPaint, 0xFFFF9A2E);
        pointerPaint.setColor(0xFFFF9A2E);
        haloPaint.setColor(0xFFFF9A2E);
        // Alpha 80 of 255 makes the halo translucent; setColor replaces the alpha, which is why
        // setPointerHaloColor sets it again.
        haloPaint.setAlpha(80);
    }

    private void setupStroke(Paint paint, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
    }

    public void setCircleProgressColor(@ColorInt int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setPointerColor(@ColorInt int color) {
        pointerPaint.setColor(color);
        invalidate();
    }

    /**
     * The halo round the pointer, drawn translucent in this colour while it is dragged.
     */
    public void setPointerHaloColor(@ColorInt int color) {
        haloPaint.setColor(color);
        haloPaint.setAlpha(80);
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max <= 0) return;
        this.max = max;
        // A smaller max pulls progress down without telling the listener.
        if (progress > max) progress = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    /**
     * @param percent buffered share of the whole, 0 to 100
     */
    public void setSecondProgress(int percent) {
        secondProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    private void setProgressInternal(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        // An unchanged value returns before invalidate and the listener, so move events that land
        // on the same value give one callback.
        if (value == progress) return;
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the smaller content side minus haloRadius: a 200 px square with no padding and a 20
        // px halo gives radius 80.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - haloRadius;
        if (radius <= 0) return;
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (secondProgress > 0) {
            canvas.drawArc(ring, -90, 360f * secondProgress / 100f, false, secondPaint);
        }
        float sweep = 360f * progress / max;
        if (sweep > 0) {
            canvas.drawArc(ring, -90, sweep, false, progressPaint);
        }
        // Sweep counts from the top, so 90 degrees are taken off to get the usual angle from the
        // positive x axis; sweep 90 gives angle 0, the 3 o'clock point.
        double angle = Math.toRadians(sweep - 90);
        float px = cx + (float) (radius * Math.cos(angle));
        float py = cy + (float) (radius * Math.sin(angle));
        if (tracking) {
            canvas.drawCircle(px, py, haloRadius, haloPaint);
        }
        canvas.drawCircle(px, py, pointerRadius, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                        getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - haloRadius;
                // With radius 80 and a 20 px halo, touches 40 to 120 px from the centre are
                // accepted.
                float distance = (float) Math.hypot(dx, dy);
                // Only a touch on the ring (give or take the halo) grabs it; the middle stays free.
                if (Math.abs(distance - radius) > haloRadius * 2) return false;
                tracking = true;
                // Keeps a scrolling parent from taking over the gesture while dragging; released
                // again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // The touch point sets progress, so a tap on the ring jumps there; the invalidate
                // after it is still needed, because an unchanged value skips the redraw in
                // setProgressInternal while the halo must appear.
                setProgressInternal(progressAt(dx, dy), true);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    setProgressInternal(progressAt(dx, dy), true);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    invalidate();
                    if (listener != null) listener.onStopTrackingTouch(this);
                    return true;
                }
                return false;
            default:
                // Other actions are consumed only during a drag.
                return tracking;
        }
    }

    /**
     * The progress at the touch point, measured clockwise from the top of the ring.
     */
    private int progressAt(float dx, float dy) {
        // atan2 measures from 3 o'clock, turning clockwise on screen because y grows downward;
        // adding 90 measures from 12 o'clock, and the negative results of the upper-left quarter
        // wrap by 360. With max 100, straight below (dx 0, dy 50) gives 90+90=180 degrees,
        // progress 50; straight above gives -90+90=0, progress 0.
        double degrees = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (degrees < 0) degrees += 360;
        // Near 12 o'clock the value rounds to max just left of the top and to 0 just right of it.
        return (int) Math.round(degrees / 360.0 * max);
    }

    /**
     * Converts dp to pixels with the screen density, e.g. 6 dp at density 2 is 12 px.
     */
    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

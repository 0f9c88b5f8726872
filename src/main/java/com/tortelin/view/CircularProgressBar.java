/*
 * Draws a ring-shaped progress indicator: a pale full circle with an arc in mPrimaryColor on top,
 * sweeping progress/max of 360 degrees from the top. setMax and setProgress store their values and
 * invalidate, and onDraw works out the geometry again from the current size and padding on each
 * draw.
 */
package com.tortelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress grows towards max.
 */
public class CircularProgressBar extends View {

    /** Colour of the filled part; read on every draw. */
    int mPrimaryColor = 0xFFFF9A2E;
    /** Colour of the empty ring under it. */
    private static final int RING_COLOR = 0xFFEEEEEE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private int max = 100;
    private int progress = 0;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp converted to pixels once; the radius is shrunk by half of it on each side so the
        // round-capped stroke stays inside the content area.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A max of zero or less is ignored, so the sweep never divides by zero; the stored
        // progress is left as it is.
        if (max <= 0) return;
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Nothing is drawn when the content square is no wider than the stroke, since the radius
        // would be zero or less.
        if (size <= strokeWidth) return;
        float radius = (size - strokeWidth) / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setColor(RING_COLOR);
        canvas.drawArc(oval, 0, 360, false, paint);
        if (progress > 0) {
            paint.setColor(mPrimaryColor);
            // Start -90 is 12 o'clock; progress 25 of 100 sweeps 90 degrees, to 3 o'clock.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }
}

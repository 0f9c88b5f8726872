/* Stand-in for the unserved SmartRefreshHeader 1.x library: a refresh header drawn as a white disc
 * with an arc that grows while the content is pulled and spins while refreshing. */
package com.scwang.smartrefresh.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int headerHeight;
    private final float discRadius;

    private float pullPercent;
    private boolean refreshing;
    private float rotation;
    private ValueAnimator spinAnimator;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = dp(64);
        discRadius = dp(20);
        discPaint.setColor(Color.WHITE);
        discPaint.setShadowLayer(dp(2), 0, dp(1), 0x40000000);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(dp(3));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xff3f51b5);
    }

    /** Colour of the arc (the first colour is used). */
    public MaterialHeader setColorSchemeColors(@ColorInt int... colors) {
        // Only the first colour is kept. The library's header instead cycles through all the given
        // colours while it spins.
        if (colors != null && colors.length > 0) {
            arcPaint.setColor(colors[0]);
            invalidate();
        }
        return this;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), headerHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!refreshing && pullPercent <= 0) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, discRadius, discPaint);
        float r = discRadius * 0.55f;
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        if (refreshing) {
            canvas.drawArc(arcBounds, rotation, 270, false, arcPaint);
        } else {
            float sweep = Math.min(1f, pullPercent) * 270;
            canvas.drawArc(arcBounds, -90 + pullPercent * 90, sweep, false, arcPaint);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /** The first colour is the header's background. */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        if (colors != null && colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void onPulling(float percent) {
        pullPercent = percent;
        invalidate();
    }

    @Override
    public void onRefreshStarted() {
        refreshing = true;
        if (spinAnimator == null) {
            spinAnimator = ValueAnimator.ofFloat(0f, 360f);
            spinAnimator.setDuration(1000);
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.setInterpolator(new LinearInterpolator());
            spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rotation = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        spinAnimator.start();
    }

    @Override
    public void onRefreshFinished(boolean success) {
        refreshing = false;
        if (spinAnimator != null) spinAnimator.cancel();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (spinAnimator != null) spinAnimator.cancel();
    }
}

package com.tortelin.framework.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tortelin.R;

/**
 * The record key: a ring with a round dot inside while idle, and a rounded square (stop) while
 * recording. {@link #toogle()} switches between the two with a short morph; the screen calls it
 * when recording starts and when it stops.
 * <p>
 * XML attributes (res/values/attrs_framework_views.xml): recb_color (the dot, red by default) and
 * recb_ring_color (the ring, light grey by default).
 */
public class RecordButton extends View {

    private static final int DEFAULT_COLOR = 0xFFF2544B;
    private static final int DEFAULT_RING_COLOR = 0xFFE5E5E5;
    private static final long MORPH_MS = 200;
    /** What the key does when tapped, for screen readers and the step runner's dump. */
    private static final String START_DESCRIPTION = "开始录音";
    private static final String STOP_DESCRIPTION = "停止录音";

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dotRect = new RectF();

    private boolean recording;
    /** 0 shows the idle dot, 1 the stop square; values between are the morph. */
    private float progress;
    private ValueAnimator morph;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = DEFAULT_COLOR;
        int ringColor = DEFAULT_RING_COLOR;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecordButton);
            color = a.getColor(R.styleable.RecordButton_recb_color, DEFAULT_COLOR);
            ringColor = a.getColor(R.styleable.RecordButton_recb_ring_color, DEFAULT_RING_COLOR);
            a.recycle();
        }
        dotPaint.setColor(color);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        setClickable(true);
        setContentDescription(START_DESCRIPTION);
    }

    /**
     * Switches between the idle look and the recording look.
     */
    public void toogle() {
        recording = !recording;
        if (morph != null) morph.cancel();
        morph = ValueAnimator.ofFloat(progress, recording ? 1f : 0f);
        morph.setDuration(MORPH_MS);
        morph.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        morph.start();
        setSelected(recording);
        setContentDescription(recording ? STOP_DESCRIPTION : START_DESCRIPTION);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float outer = Math.min(w, h) / 2f;

        float ringWidth = outer * 0.08f;
        ringPaint.setStrokeWidth(ringWidth);
        canvas.drawCircle(cx, cy, outer - ringWidth / 2, ringPaint);

        // The dot (radius 0.8 of the key) shrinks to a square of half the key's size, and its
        // corners go from fully round to a small rounding.
        float dotHalf = outer * (0.8f - 0.35f * progress);
        float corner = dotHalf * (1f - 0.75f * progress);
        dotRect.set(cx - dotHalf, cy - dotHalf, cx + dotHalf, cy + dotHalf);
        canvas.drawRoundRect(dotRect, corner, corner, dotPaint);
    }
}

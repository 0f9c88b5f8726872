/*
 * Draws a faint full disc as the glass, then clips to that circle and fills a sine-edged shape
 * from the water line down. The field progress is the target, level is the height drawn now and
 * phase is the wave shift; onDraw reads level and phase. animateWave starts a rise animator that
 * scales level from 0 to the target, and an endless wave animator that moves phase. Each animator
 * update calls invalidate. Detaching ends the rise and cancels the wave; attaching restarts a wave
 * that had been started before.
 */
package com.tortelin.view.child;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.tortelin.R;

/**
 * A round glass filled with water up to the progress (0 to 100). {@link #animateWave()} lets the
 * water rise to that level and keeps its surface waving.
 */
public class WaterWaveProgress extends View {

    /**
     * Both are in ms; WAVE_TIME is the time for the surface to shift by one whole wavelength.
     */
    private static final long RISE_TIME = 1200;
    private static final long WAVE_TIME = 2000;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();

    private int progress = 0;
    /** Water level shown now, 0 to 1 of the height. */
    private float level = 0f;
    /** Shift of the wave along x, 0 to 1 of a wavelength. */
    private float phase = 0f;
    private ValueAnimator riseAnimator;
    private ValueAnimator waveAnimator;

    public WaterWaveProgress(Context context) {
        this(context, null);
    }

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(R.color.colorPrimary);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaterWaveProgress);
            color = a.getColor(R.styleable.WaterWaveProgress_wave_color, color);
            a.recycle();
        }
        wavePaint.setColor(color);
        backPaint.setColor(color);
        // Alpha 40 of 255, so the empty glass is a pale tint of the water colour.
        backPaint.setAlpha(40);
    }

    /**
     * @param progress fill level, 0 to 100; values outside are clamped
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        // While the rise runs, its listener reads progress on every frame, so the new target is
        // picked up there instead of making level jump.
        if (riseAnimator == null || !riseAnimator.isRunning()) {
            level = this.progress / 100f;
        }
        invalidate();
    }

    /**
     * Raises the water from empty to the progress and starts the waving surface.
     */
    public void animateWave() {
        // Cancelling first stops the old listener from still writing level alongside the new one.
        if (riseAnimator != null) riseAnimator.cancel();
        riseAnimator = ValueAnimator.ofFloat(0f, 1f);
        riseAnimator.setDuration(RISE_TIME);
        riseAnimator.setInterpolator(new DecelerateInterpolator());
        riseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                level = progress / 100f * (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        riseAnimator.start();
        startWaving();
    }

    private void startWaving() {
        // Repeated animateWave calls keep the running wave, so animators never stack and phase
        // does not jump.
        if (waveAnimator != null && waveAnimator.isRunning()) return;
        waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(WAVE_TIME);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        waveAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Waving that stopped when the view left the window goes on when it comes back.
        if (waveAnimator != null && !waveAnimator.isRunning()) {
            waveAnimator = null;
            startWaving();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // end() sets level to the full target at once; the wave is only cancelled, and is kept so
        // onAttachedToWindow can tell it should restart.
        if (riseAnimator != null) riseAnimator.end();
        if (waveAnimator != null) waveAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        float radius = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, radius, backPaint);
        // At level 0 only the background disc is drawn.
        if (level <= 0f) return;

        canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(clip);

        // Example: cy 50, radius 50, level 0.3 gives top = 50 + 50 - 30 = 70.
        float top = cy + radius - 2 * radius * level;
        // A flat surface at empty and full, the highest waves half way.
        float amplitude = radius * 0.08f * (float) Math.sin(Math.PI * level);
        float waveLength = 2 * radius;
        wave.reset();
        // The shape runs from the bottom left along the surface to the bottom right and closes;
        // the clip trims the corners outside the circle.
        wave.moveTo(cx - radius, cy + radius);
        // Samples every 2 px; the +1 lets the last sample reach the right edge.
        for (float x = cx - radius; x <= cx + radius + 1; x += 2) {
            // One wavelength spans the diameter, so phase going from 0 to 1 shifts the wave by
            // exactly one period and the loop repeats seamlessly.
            double angle = 2 * Math.PI * ((x - (cx - radius)) / waveLength + phase);
            wave.lineTo(x, top + amplitude * (float) Math.sin(angle));
        }
        wave.lineTo(cx + radius, cy + radius);
        wave.close();
        canvas.drawPath(wave, wavePaint);
        canvas.restore();
    }
}

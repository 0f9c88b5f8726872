package com.tortelin.framework.view.voice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tortelin.R;

/**
 * Shows the loudness of a recording as waves across the view: each {@link #setVolume(int)}
 * moves the waves on and sets their height from the volume, so they run while the recorder
 * reports and rest as a flat line at volume 0.
 * <p>
 * XML attributes (res/values/attrs_framework_views.xml): vlv_line_color (orange by default) and
 * vlv_max_volume (the volume that fills the height, 100 by default).
 */
public class VoiceLineView extends View {

    private static final int DEFAULT_COLOR = 0xFFFAA327;
    private static final int DEFAULT_MAX_VOLUME = 100;
    /** Waves drawn over each other, the first the strongest. */
    private static final int WAVES = 3;
    /** Full sine periods across the width. */
    private static final float PERIODS = 1.5f;
    /** Phase step per volume report. */
    private static final float PHASE_STEP = 0.35f;
    /** Part of the way to the new volume the height goes per report, which smooths jumps. */
    private static final float SMOOTHING = 0.3f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int maxVolume;
    /** The wave height as a part of the half height, 0 to 1. */
    private float level;
    private float phase;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = DEFAULT_COLOR;
        int max = DEFAULT_MAX_VOLUME;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceLineView);
            color = a.getColor(R.styleable.VoiceLineView_vlv_line_color, DEFAULT_COLOR);
            max = a.getInt(R.styleable.VoiceLineView_vlv_max_volume, DEFAULT_MAX_VOLUME);
            a.recycle();
        }
        maxVolume = max > 0 ? max : DEFAULT_MAX_VOLUME;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * @param volume the loudness now, from 0 to the maximum volume; louder values count as the
     *               maximum
     */
    public void setVolume(int volume) {
        float target = Math.max(0, Math.min(volume, maxVolume)) / (float) maxVolume;
        level += (target - level) * SMOOTHING;
        phase += PHASE_STEP;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        float mid = h / 2f;
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < WAVES; i++) {
            // Later waves are lower, fainter and shifted.
            float amplitude = (mid - paint.getStrokeWidth()) * level * (1f - i * 0.3f);
            float shift = phase + i * 0.8f;
            paint.setAlpha(baseAlpha * (WAVES - i) / WAVES);
            path.reset();
            for (int x = 0; x <= w; x += 2) {
                float t = x / (float) w;
                // The ends stay on the middle line: the envelope sin(pi * t) is 0 there.
                float envelope = (float) Math.sin(Math.PI * t);
                float y = mid + amplitude * envelope
                        * (float) Math.sin(2 * Math.PI * PERIODS * t + shift);
                if (x == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            canvas.drawPath(path, paint);
        }
        paint.setAlpha(baseAlpha);
    }
}

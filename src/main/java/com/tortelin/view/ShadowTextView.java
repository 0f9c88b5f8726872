/*
 * Text view that fades its text vertically from the current text color to full transparency, using
 * a gradient shader that is rebuilt on every draw from two public fields.
 */
package com.tortelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Desc:
 * 一个字慢慢到消失的效果
 */
public class ShadowTextView extends TextView {

    /**
     * gradientBottom is the y position, in view pixels, where the text becomes fully transparent,
     * and the fade starts gradientHeight pixels above it. For example, bottom 200 and height 50
     * give full color above y=150, fading to clear at y=200.
     */
    public int gradientBottom = 5000;
    public int gradientHeight = 0;

    public ShadowTextView(Context context) {
        super(context);
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // CLAMP keeps full color above the gradient start and transparency below gradientBottom.
        // The shader is recreated on each draw, so changes to the text color or either field show
        // up on the next redraw.
        getPaint().setShader(
                new LinearGradient(
                        0,
                        gradientBottom - gradientHeight,
                        0,
                        gradientBottom,
                        getCurrentTextColor(),
                        Color.parseColor("#00000000"),
                        Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }
}

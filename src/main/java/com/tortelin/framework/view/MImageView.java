package com.tortelin.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tortelin.R;

/**
 * An ImageView that shows touch feedback: while it is pressed a translucent dark layer lies over
 * the picture (mimv_pressed_color, 20% black by default).
 */
public class MImageView extends ImageView {

    private static final int DEFAULT_PRESSED_COLOR = 0x33000000;

    private final int pressedColor;

    public MImageView(Context context) {
        this(context, null);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MImageView);
            pressedColor = a.getColor(R.styleable.MImageView_mimv_pressed_color, DEFAULT_PRESSED_COLOR);
            a.recycle();
        } else {
            pressedColor = DEFAULT_PRESSED_COLOR;
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed layer is drawn in onDraw, so a change of the pressed state needs a redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isPressed()) {
            canvas.drawColor(pressedColor);
        }
    }
}

package com.tortelin.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.tortelin.R;

/**
 * A text button whose background is drawn in code: a rounded rectangle filled with
 * {@link #defaultColor} and edged with {@link #strokeColor}, a little darker while pressed.
 * Callers change the colour fields and then call {@link #updateBackground()}.
 * <p>
 * XML attributes (res/values/attrs_framework_views.xml): bbg_default_color, bbg_pressed_color (darkened
 * default colour when missing), bbg_stroke_color, bbg_stroke_width (1dp), bbg_radius (4dp).
 */
public class ButtonBgUi extends TextView {

    /** Darkens the fill while pressed when no pressed colour is given. */
    private static final int PRESSED_SHADE = 0x1A000000;

    /** The fill. */
    public int defaultColor;
    /** The edge; transparent draws none. */
    public int strokeColor;

    /** The fill while pressed, or 0 to darken the default colour. */
    private int pressedColor;
    private int strokeWidth;
    private float radius;

    public ButtonBgUi(Context context) {
        this(context, null);
    }

    public ButtonBgUi(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        defaultColor = Color.TRANSPARENT;
        strokeColor = Color.TRANSPARENT;
        strokeWidth = Math.round(density);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonBgUi);
            defaultColor = a.getColor(R.styleable.ButtonBgUi_bbg_default_color, defaultColor);
            pressedColor = a.getColor(R.styleable.ButtonBgUi_bbg_pressed_color, 0);
            strokeColor = a.getColor(R.styleable.ButtonBgUi_bbg_stroke_color, strokeColor);
            strokeWidth = a.getDimensionPixelSize(R.styleable.ButtonBgUi_bbg_stroke_width, strokeWidth);
            radius = a.getDimension(R.styleable.ButtonBgUi_bbg_radius, radius);
            a.recycle();
        }
        updateBackground();
    }

    /**
     * Rebuilds the background from the current colour fields.
     */
    public void updateBackground() {
        int pressed = pressedColor != 0 ? pressedColor : ColorUtils.compositeColors(PRESSED_SHADE, defaultColor);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shape(pressed));
        background.addState(new int[]{}, shape(defaultColor));
        setBackground(background);
    }

    private GradientDrawable shape(int fillColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(radius);
        shape.setColor(fillColor);
        if (Color.alpha(strokeColor) != 0) {
            shape.setStroke(strokeWidth, strokeColor);
        }
        return shape;
    }
}

package com.tortelin.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tortelin.R;

/**
 * A text with an icon beside it that swaps to a second picture while pressed or selected, e.g.
 * a share platform or a function entry. The direction says where the icon sits: 0 above the
 * text, 1 left of it, 2 right of it, 3 below it.
 * <p>
 * XML attributes (res/values/attrs_framework_views.xml): sitv_normal, sitv_pressed (drawables) and
 * sitv_direction (top, left, right or bottom).
 */
public class StateImageTextView extends TextView {

    private static final int DIRECTION_TOP = 0;
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = 2;
    private static final int DIRECTION_BOTTOM = 3;

    public StateImageTextView(Context context) {
        super(context);
    }

    public StateImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StateImageTextView);
            Drawable normal = a.getDrawable(R.styleable.StateImageTextView_sitv_normal);
            Drawable pressed = a.getDrawable(R.styleable.StateImageTextView_sitv_pressed);
            int direction = a.getInt(R.styleable.StateImageTextView_sitv_direction, DIRECTION_TOP);
            a.recycle();
            if (normal != null) setDrawable(normal, pressed, direction);
        }
    }

    /**
     * @param direction 0 top, 1 left, 2 right, 3 bottom
     */
    public StateImageTextView(Context context, int direction, @DrawableRes int normalRes, @DrawableRes int pressedRes) {
        super(context);
        setDrawable(ContextCompat.getDrawable(context, normalRes),
                pressedRes == 0 ? null : ContextCompat.getDrawable(context, pressedRes),
                direction);
    }

    /**
     * Shows normal, or pressed while the view is pressed or selected, on the given side.
     *
     * @param pressed   null keeps the normal picture in every state
     * @param direction 0 top, 1 left, 2 right, 3 bottom
     */
    public void setDrawable(Drawable normal, Drawable pressed, int direction) {
        StateListDrawable icon = new StateListDrawable();
        if (pressed != null) {
            icon.addState(new int[]{android.R.attr.state_pressed}, pressed);
            icon.addState(new int[]{android.R.attr.state_selected}, pressed);
        }
        icon.addState(new int[]{}, normal);
        switch (direction) {
            case DIRECTION_LEFT:
                setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                break;
            case DIRECTION_RIGHT:
                setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                break;
            case DIRECTION_BOTTOM:
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, icon);
                break;
            case DIRECTION_TOP:
            default:
                setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                break;
        }
    }
}

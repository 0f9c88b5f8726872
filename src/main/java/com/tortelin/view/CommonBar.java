/*
 * Builds a settings-style row in code: a title read from the title_text attribute, a sub-title
 * that starts empty, and a trailing " >" marker. All three come from one text factory, so they
 * share size and differ only in colour.
 */
package com.tortelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ResourceUtils;

/**
 * An entry row of the older Me page: its title (title_text in the layout) on the left, a sub
 * title the screen fills, and an arrow.
 */
public class CommonBar extends LinearLayout {

    /**
     * Public so the owning screen sets the sub-title text directly; it sits between the title and
     * the marker.
     */
    public TextView tv_sub_title;

    public CommonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(15);
        setPadding(padding, 0, padding, 0);

        // The title string must be read before recycle() below, since the TypedArray is unusable
        // afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonBar);
        TextView title = text(a.getString(R.styleable.CommonBar_title_text), R.color.text_title);
        a.recycle();
        // Width 0 with weight 1 lets the title take all spare width, pushing the sub-title and
        // marker to the right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tv_sub_title = text("", R.color.text_auxiliary1);
        addView(tv_sub_title);
        addView(text(" >", R.color.text_auxiliary2));
    }

    private TextView text(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(ResourceUtils.getColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return view;
    }
}

package com.tortelin.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelin.R;

/**
 * A bottom tab of the main screen: an icon over a label. The selected look lies over the normal
 * one, and {@link #setForeAlpha(float)} fades between them, so tabs follow a pager as it is
 * dragged. Icons, label and colours come from the TabView attributes.
 */
public class TabView extends LinearLayout {

    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    private final FrameLayout iconFrame;
    private final ImageView ivNormal;
    private final ImageView ivSelected;
    private final TextView tvText;
    private int textColor = 0xFF999999;
    private int textColorSelected;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textColorSelected = getResources().getColor(R.color.colorPrimary);

        int iconSize = dp(24);
        iconFrame = new FrameLayout(context);
        ivNormal = new ImageView(context);
        ivSelected = new ImageView(context);
        iconFrame.addView(ivNormal, new FrameLayout.LayoutParams(iconSize, iconSize));
        iconFrame.addView(ivSelected, new FrameLayout.LayoutParams(iconSize, iconSize));
        addView(iconFrame, new LayoutParams(iconSize, iconSize));

        tvText = new TextView(context);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvText.setGravity(Gravity.CENTER);
        tvText.setSingleLine(true);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(2);
        addView(tvText, textParams);

        boolean selected = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabView);
            tvText.setText(a.getString(R.styleable.TabView_tab_text));
            Drawable icon = a.getDrawable(R.styleable.TabView_tab_icon);
            Drawable iconSelected = a.getDrawable(R.styleable.TabView_tab_icon_selected);
            textColor = a.getColor(R.styleable.TabView_tab_text_color, textColor);
            textColorSelected = a.getColor(R.styleable.TabView_tab_text_color_selected, textColorSelected);
            selected = a.getBoolean(R.styleable.TabView_tab_selected, false);
            a.recycle();
            ivNormal.setImageDrawable(icon);
            // Without a selected icon the normal one stays, and only the label colour changes.
            ivSelected.setImageDrawable(iconSelected != null ? iconSelected
                    : icon != null && icon.getConstantState() != null ? icon.getConstantState().newDrawable() : null);
        }
        setForeAlpha(selected ? 1f : 0f);
    }

    /**
     * How much of the selected look shows: 1 is selected, 0 is not, values between blend both.
     */
    public void setForeAlpha(float alpha) {
        if (alpha < 0f) alpha = 0f;
        if (alpha > 1f) alpha = 1f;
        ivSelected.setAlpha(alpha);
        ivNormal.setAlpha(1f - alpha);
        tvText.setTextColor((Integer) ARGB.evaluate(alpha, textColor, textColorSelected));
    }

    /**
     * A short bounce of the icon when the tab is tapped.
     */
    public void startSelectedAnim() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(iconFrame, "scaleX", 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(iconFrame, "scaleY", 1f, 1.2f, 1f));
        set.setDuration(300);
        set.start();
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

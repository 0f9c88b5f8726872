/*
 * Builds a vertical entry in code: a FrameLayout holding the picture with a count bubble overlaid
 * at its top right, then a centred label below. The entry_image and entry_text attributes fill the
 * picture and label only when attributes are given, so the one-argument constructor leaves both
 * empty. After construction, setBubble is the only method that changes the view, by showing or
 * hiding the bubble.
 */
package com.tortelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelin.R;

/**
 * An entry to another screen: a picture with a label below it and a red count bubble on the
 * picture's top right corner. Picture and label come from the ImageEntryView attributes.
 */
public class ImageEntryView extends LinearLayout {

    private final ImageView ivImage;
    private final TextView tvText;
    private final TextView tvBubble;

    public ImageEntryView(Context context) {
        this(context, null);
    }

    public ImageEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout frame = new FrameLayout(context);
        ivImage = new ImageView(context);
        // Keeps the picture's aspect ratio when its bounds are limited.
        ivImage.setAdjustViewBounds(true);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Room at the top right so the bubble sits on the corner without being cut off.
        imageParams.topMargin = dp(6);
        imageParams.rightMargin = dp(6);
        frame.addView(ivImage, imageParams);

        tvBubble = new TextView(context);
        tvBubble.setBackgroundResource(R.drawable.view_count_bubble);
        tvBubble.setTextColor(getResources().getColor(R.color.white));
        tvBubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvBubble.setGravity(Gravity.CENTER);
        // Minimum width and fixed height of 16dp keep a one-digit bubble at least square; the 4dp
        // side padding lets "99+" grow wider.
        tvBubble.setMinWidth(dp(16));
        tvBubble.setPadding(dp(4), 0, dp(4), 0);
        // Hidden until setBubble receives a positive count.
        tvBubble.setVisibility(GONE);
        // TOP|RIGHT puts the bubble in the corner left free by the picture's 6dp margins, so it
        // overlaps the picture's corner.
        frame.addView(tvBubble, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.RIGHT));
        addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvText = new TextView(context);
        tvText.setTextColor(getResources().getColor(R.color.text_title));
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvText.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(4);
        addView(tvText, textParams);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageEntryView);
            ivImage.setImageDrawable(a.getDrawable(R.styleable.ImageEntryView_entry_image));
            tvText.setText(a.getString(R.styleable.ImageEntryView_entry_text));
            a.recycle();
        }
        // The whole entry takes taps, not just its child views.
        setClickable(true);
    }

    /**
     * Shows count in the bubble; 0 or less hides it, more than 99 shows "99+".
     */
    public void setBubble(int count) {
        if (count <= 0) {
            tvBubble.setVisibility(GONE);
        } else {
            // For example, 5 shows "5" and 100 shows "99+".
            tvBubble.setText(count > 99 ? "99+" : String.valueOf(count));
            tvBubble.setVisibility(VISIBLE);
        }
    }

    private int dp(float dp) {
        // The cast truncates: at density 1.5, dp(6) gives 9 px and dp(2.5) would give 3 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

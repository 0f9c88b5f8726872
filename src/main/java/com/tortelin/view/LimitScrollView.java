/*
 * Limits the measured height by rewriting the parent's height spec in onMeasure before
 * YdjyScrollView measures. Short content still wraps, and taller content stops at the limit and
 * scrolls.
 */
package com.tortelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.tortelin.R;
import com.tortelin.framework.view.YdjyScrollView;

/**
 * A scroll view that wraps its content but grows no taller than limit_max_height; beyond that
 * the content scrolls. Without the attribute it measures like a plain scroll view.
 */
public class LimitScrollView extends YdjyScrollView {

    /**
     * 0 means no limit; it stays 0 for views built with the one-argument constructor.
     */
    private int maxHeight = 0;

    public LimitScrollView(Context context) {
        super(context);
    }

    public LimitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LimitScrollView);
            maxHeight = a.getDimensionPixelSize(R.styleable.LimitScrollView_limit_max_height, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            // UNSPECIFIED, as inside another scroller, would let the view grow to its full
            // content, so that case is limited too. A spec already at or below the limit is left
            // alone.
            if (mode == View.MeasureSpec.UNSPECIFIED || size > maxHeight) {
                // With a 300 px limit, EXACTLY 800 becomes EXACTLY 300, so a fixed size is kept
                // but capped. AT_MOST 800 or UNSPECIFIED becomes AT_MOST 300, so short content
                // still wraps.
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight,
                        mode == View.MeasureSpec.EXACTLY ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

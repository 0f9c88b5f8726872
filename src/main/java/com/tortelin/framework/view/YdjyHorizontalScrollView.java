package com.tortelin.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports every change of its scroll position to a listener, e.g. to
 * keep an indicator that lives outside the strip under the selected tab.
 */
public class YdjyHorizontalScrollView extends HorizontalScrollView {

    /**
     * Called after the scroll position changed.
     */
    public interface OnScrollChangedListener {
        /**
         * @param x the new horizontal scroll position
         * @param y the vertical one, which a horizontal strip keeps at 0
         */
        void onScrollChanged(int x, int y);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public YdjyHorizontalScrollView(Context context) {
        super(context);
    }

    public YdjyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t);
        }
    }
}

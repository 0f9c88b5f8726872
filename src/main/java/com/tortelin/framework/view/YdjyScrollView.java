package com.tortelin.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every change of its vertical scroll position to a listener, e.g. to
 * show a title divider once the content has left the top.
 */
public class YdjyScrollView extends ScrollView {

    /**
     * Called after the scroll position changed.
     */
    public interface OnScrollChangedListener {
        /**
         * @param scrollY    the new vertical scroll position
         * @param oldScrollY the one before
         */
        void onScrollChanged(int scrollY, int oldScrollY);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public YdjyScrollView(Context context) {
        super(context);
    }

    public YdjyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(t, oldt);
        }
    }
}

package com.tortelin.framework.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A SwipeRefreshLayout over a list that may start with a banner as wide as the list and
 * {@link #setAspectRatio aspect ratio} times as high. A gesture that starts in that top band is
 * left to the banner, so swiping through its pages doesn't pull the list down for a refresh. With
 * no ratio set (0) it is a plain SwipeRefreshLayout.
 */
public class BannerRefreshLayout extends SwipeRefreshLayout {

    private float aspectRatio = 0f;
    /** True from a down event in the banner band until the next down event. */
    private boolean gestureOnBanner = false;

    public BannerRefreshLayout(Context context) {
        super(context);
    }

    public BannerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The banner's height over its width; the band of the layout's width times this, from the
     * top, keeps its gestures.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureOnBanner = ev.getY() < getWidth() * aspectRatio;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !gestureOnBanner && super.onInterceptTouchEvent(ev);
    }

    /**
     * The list pulls the spinner through nested scrolling; a gesture on the banner doesn't take
     * part in it.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return !gestureOnBanner && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}

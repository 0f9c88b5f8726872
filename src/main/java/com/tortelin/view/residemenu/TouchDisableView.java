package com.tortelin.view.residemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content inside the reside menu. While touch is disabled (the menu is
 * open) no touch reaches the content; they go to this view's own touch listener instead.
 */
public class TouchDisableView extends FrameLayout {

    private boolean touchDisable = false;

    public TouchDisableView(Context context) {
        super(context);
    }

    public TouchDisableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces what this view shows with content, filling it.
     */
    public void setContent(View content) {
        removeAllViews();
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTouchDisable(boolean disable) {
        touchDisable = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchDisable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled the event is kept here even without a listener, so nothing under
        // the open menu reacts.
        return super.onTouchEvent(event) || touchDisable;
    }
}

package com.tortelin.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * A ScrollView with an elastic edge: dragging on past the top or the bottom moves the content
 * with resistance, and letting go springs it back. Scroll position changes go to a listener.
 */
public class OverScrollView extends ScrollView {

    /**
     * Called after the scroll position changed.
     */
    public interface OnScrollChangedListener {
        /**
         * @param scrollY the new vertical scroll position
         * @param oldY    the one before
         */
        void onScrollChanged(int scrollY, int oldY);
    }

    /** The content follows this part of the finger's travel while stretched. */
    private static final float DAMPING = 0.4f;
    private static final long SPRING_BACK_MS = 300;

    private OnScrollChangedListener onScrollChangedListener;
    private float lastY;
    private boolean hasLastY;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View content = getContent();
            if (content != null) content.animate().cancel();
            lastY = ev.getY();
            hasLastY = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                float dy = hasLastY ? y - lastY : 0;
                lastY = y;
                hasLastY = true;
                float offset = content.getTranslationY();
                if (offset != 0) {
                    float next = offset + dy * DAMPING;
                    // Pushing the stretch back past the rest position ends it; from there the
                    // content scrolls normally again.
                    if (offset > 0 && next <= 0 || offset < 0 && next >= 0) {
                        content.setTranslationY(0);
                        restartScrollAt(ev);
                        return true;
                    }
                    content.setTranslationY(next);
                    return true;
                }
                boolean pullsPastTop = dy > 0 && !canScrollVertically(-1);
                boolean pullsPastBottom = dy < 0 && !canScrollVertically(1);
                if (pullsPastTop || pullsPastBottom) {
                    content.setTranslationY(dy * DAMPING);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hasLastY = false;
                if (content.getTranslationY() != 0) {
                    content.animate().translationY(0).setDuration(SPRING_BACK_MS)
                            .setInterpolator(new DecelerateInterpolator()).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The scroll view saw none of the moves while the content was stretched, so its own
     * tracking starts over here instead of jumping by the whole stretch.
     */
    private void restartScrollAt(MotionEvent ev) {
        MotionEvent down = MotionEvent.obtain(ev);
        down.setAction(MotionEvent.ACTION_DOWN);
        super.onTouchEvent(down);
        down.recycle();
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}

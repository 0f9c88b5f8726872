package com.tortelin.framework.view.swipeback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a screen's content so that a swipe to the right, started at the left edge, drags the
 * content away. Let go past a third of the width (or with a fling to the right) and the content
 * slides out and the callback is told the screen should finish; otherwise it slides back. The
 * part the content has left is dimmed, lighter the further it goes.
 * <p>
 * No swipe starts while the layout is disabled (setEnabled(false)), on a view added with
 * {@link #addIgnoreView(View)}, or while a pager or web view handed over here can still scroll
 * to the left itself. After the callback, the content stays out until the screen closes or
 * {@link #contentViewScrollToLeft()} brings it back (e.g. when the screen asks to confirm
 * leaving and the user stays).
 */
public class SwipeBackFrameLayout extends FrameLayout {

    /**
     * Told when the content has been swiped out.
     */
    public interface Callback {
        void onShouldFinish();
    }

    /** Part of the width past which a release finishes. */
    private static final float FINISH_THRESHOLD = 0.3f;
    /** Scrim alpha with the content fully in place. */
    private static final int SCRIM_ALPHA = 0x99;

    private final ViewDragHelper dragHelper;
    private final float minFlingVelocity;
    private View content;
    private Callback callback;
    /** How far the content is out, 0 to 1. */
    private float swipeFraction;
    /** Touches that start on these never swipe back. */
    private final List<View> ignoreViews = new ArrayList<>();
    /** While one of these can scroll to the left, the swipe is left to it. */
    private final List<View> scrollingChildren = new ArrayList<>();
    /** While the page in one of these is scrolled to the right, the swipe is left to it. */
    private final List<WebView> webViewChildren = new ArrayList<>();
    /** Whether the gesture going on started on an ignored view. */
    private boolean gestureIgnored;
    private final Rect hitRect = new Rect();

    public SwipeBackFrameLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public SwipeBackFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // A fling this fast to the right finishes even short of the threshold.
        minFlingVelocity = 400 * context.getResources().getDisplayMetrics().density;
        dragHelper.setMinVelocity(minFlingVelocity);
    }

    /**
     * @param content the screen's own view, laid out to fill this layout
     */
    public SwipeBackFrameLayout(Context context, View content) {
        this(context, (AttributeSet) null);
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Touches that start on view, e.g. a seek bar dragged sideways, do not swipe back.
     */
    public void addIgnoreView(View view) {
        if (view != null && !ignoreViews.contains(view)) ignoreViews.add(view);
    }

    /**
     * Swipe-back waits until the pager is on its first page; before that a swipe turns pages.
     */
    public void setViewPagerChild(ViewPager viewPager) {
        if (viewPager != null && !scrollingChildren.contains(viewPager)) scrollingChildren.add(viewPager);
    }

    /**
     * Swipe-back waits while the page in the web view is scrolled to the right; the swipe
     * scrolls the page back first.
     */
    public void setWebViewChild(WebView webView) {
        if (webView != null && !webViewChildren.contains(webView)) webViewChildren.add(webView);
    }

    /**
     * Slides the content back into place, e.g. after it was swiped out but the screen stays.
     */
    public void contentViewScrollToLeft() {
        View view = getContent();
        if (view == null || view.getLeft() == 0) return;
        if (dragHelper.smoothSlideViewTo(view, 0, view.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            view.offsetLeftAndRight(-view.getLeft());
            swipeFraction = 0;
            invalidate();
        }
    }

    /** Whether a swipe may start now. */
    private boolean canSwipeBack() {
        if (!isEnabled() || gestureIgnored) return false;
        for (View child : scrollingChildren) {
            if (child.isShown() && child.canScrollHorizontally(-1)) return false;
        }
        for (WebView webView : webViewChildren) {
            if (webView.isShown() && webView.getWebScrollX() > 0) return false;
        }
        return true;
    }

    /** Whether the touch at the screen point lies on an ignored view. */
    private boolean isOnIgnoredView(float rawX, float rawY) {
        for (View view : ignoreViews) {
            if (view.isShown() && view.getGlobalVisibleRect(hitRect)
                    && hitRect.contains((int) rawX, (int) rawY)) {
                return true;
            }
        }
        return false;
    }

    /** The wrapped view: the one given, or the first child when inflated from XML. */
    private View getContent() {
        if (content == null && getChildCount() > 0) content = getChildAt(0);
        return content;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureIgnored = isOnIgnoredView(ev.getRawX(), ev.getRawY());
        }
        if (!isEnabled() || gestureIgnored) {
            dragHelper.cancel();
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // A pointer index ViewDragHelper did not see go down; the gesture is left to the
            // children.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) return false;
        try {
            dragHelper.processTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawn = super.drawChild(canvas, child, drawingTime);
        if (child == getContent() && child.getLeft() > 0) {
            int alpha = (int) (SCRIM_ALPHA * (1 - swipeFraction));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return drawn;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the left edge moves the content; see onEdgeDragStarted.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            View view = getContent();
            if (view != null && (edgeFlags & ViewDragHelper.EDGE_LEFT) != 0 && canSwipeBack()) {
                dragHelper.captureChildView(view, pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == getContent() ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            swipeFraction = getWidth() == 0 ? 0 : left / (float) getWidth();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            boolean finish = xvel >= minFlingVelocity
                    || (xvel >= 0 && releasedChild.getLeft() > width * FINISH_THRESHOLD);
            dragHelper.settleCapturedViewAt(finish ? width : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            View view = getContent();
            if (state == ViewDragHelper.STATE_IDLE && view != null
                    && getWidth() > 0 && view.getLeft() >= getWidth() && callback != null) {
                callback.onShouldFinish();
            }
        }
    }
}

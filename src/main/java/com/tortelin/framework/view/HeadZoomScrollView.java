package com.tortelin.framework.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import com.tortelin.R;

/**
 * A ScrollView whose head view grows when the content is pulled down at the top: the head
 * (usually a cover image or a header with a background) gets taller with the pull, up to
 * MAX_SCALE times its height, and shrinks back when the finger lets go. Each change of size is
 * reported as a scale factor, 1 being the head's own height.
 */
public class HeadZoomScrollView extends ScrollView {

    /**
     * Called while the head is zoomed and once more when it is back at its own size.
     */
    public interface OnZoomCallBack {
        /**
         * @param scale the head's height over its own height, from 1 up to MAX_SCALE
         */
        void onZoom(float scale);
    }

    /** The head grows by this part of the finger's travel. */
    private static final float DAMPING = 0.5f;
    private static final float MAX_SCALE = 1.6f;
    private static final long REPLY_MS = 300;

    private View mZoomView;
    private OnZoomCallBack callBack;
    /** See {@link #getScrollRate()}. */
    private final float scrollRate;

    /** The head's height before the pull, and the layout height to put back afterwards. */
    private int originalHeight;
    private int originalLayoutHeight;
    /** Extra height the head has now. */
    private float stretch;
    private float lastY;
    private boolean hasLastY;
    private ValueAnimator replyAnimator;

    public HeadZoomScrollView(Context context) {
        this(context, null);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        float defaultRate = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadZoomScrollView);
            scrollRate = a.getDimension(R.styleable.HeadZoomScrollView_hzsv_scroll_rate, defaultRate);
            a.recycle();
        } else {
            scrollRate = defaultRate;
        }
    }

    /**
     * @param zoomView the view that grows with the pull
     */
    public void setmZoomView(View zoomView) {
        this.mZoomView = zoomView;
    }

    public void setCallBack(OnZoomCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The distance in pixels that views following the zoom move per unit of scale, e.g. a
     * view's top margin of scale * rate keeps it at the same place in a growing head. Set with
     * the hzsv_scroll_rate attribute; 20dp by default.
     */
    public float getScrollRate() {
        return scrollRate;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (replyAnimator != null) replyAnimator.cancel();
            lastY = ev.getY();
            hasLastY = true;
        }
        int action = ev.getActionMasked();
        boolean handled = super.dispatchTouchEvent(ev);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && stretch > 0 && (replyAnimator == null || !replyAnimator.isRunning())) {
            hasLastY = false;
            reply();
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mZoomView == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                float dy = hasLastY ? y - lastY : 0;
                lastY = y;
                hasLastY = true;
                if (stretch > 0 || (dy > 0 && getScrollY() == 0)) {
                    if (stretch == 0) {
                        originalHeight = mZoomView.getHeight();
                        originalLayoutHeight = mZoomView.getLayoutParams().height;
                        // A head that has not been laid out yet cannot be zoomed.
                        if (originalHeight <= 0) break;
                    }
                    boolean wasStretched = stretch > 0;
                    float max = originalHeight * (MAX_SCALE - 1);
                    setStretch(Math.max(0, Math.min(max, stretch + dy * DAMPING)));
                    if (stretch > 0) return true;
                    if (wasStretched) {
                        // The scroll view saw none of the moves while the head was zoomed, so its
                        // own tracking starts over here instead of jumping by the whole pull.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.onTouchEvent(down);
                        down.recycle();
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hasLastY = false;
                if (stretch > 0) {
                    reply();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Shrinks the head back to its own height.
     */
    private void reply() {
        replyAnimator = ValueAnimator.ofFloat(stretch, 0);
        replyAnimator.setDuration(REPLY_MS);
        replyAnimator.setInterpolator(new DecelerateInterpolator());
        replyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setStretch((Float) animation.getAnimatedValue());
            }
        });
        replyAnimator.start();
    }

    private void setStretch(float value) {
        stretch = value;
        ViewGroup.LayoutParams lp = mZoomView.getLayoutParams();
        // Back at rest the head gets its layout height back, e.g. wrap_content.
        lp.height = stretch > 0 ? originalHeight + (int) stretch : originalLayoutHeight;
        mZoomView.setLayoutParams(lp);
        if (callBack != null) {
            callBack.onZoom((originalHeight + stretch) / originalHeight);
        }
    }
}

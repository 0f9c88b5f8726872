/*
 * A FrameLayout that stacks an inflated content layout (wrapped in a TouchDisableView), a
 * full-size tinted mask and a side panel, then slides the panel in from the left by animating its
 * translationX between minus its width and 0. While closed, an edge swipe is captured in
 * onInterceptTouchEvent and followed in onTouchEvent, which on release opens or closes by drag
 * distance or fling speed. While open, activityOnTouch is attached to the content wrapper so
 * leftward drags or a tap outside the panel can close it. Drag steps and animation frames call
 * onActivityLocaltionChanged, which turns the panel position into mask alpha and reports it to an
 * optional callback.
 */
package com.tortelin.view.residemenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.tortelin.R;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout {
    /**
     * Fraction of screen width used both for the panel width and for its closed offset; a 1080px
     * screen gives an 864px panel.
     */
    private static final float MAX_ACT_TRANSLATION_X_PRECENT = 0.8f;

    protected final float mScaleValue = 0.9f;

    /**
     * Set at the start of openMenu and closeMenu, before the animation runs, so it holds the
     * target state that the animation listener reads when the animation ends.
     */
    protected boolean isOpened;
    protected View sideView; //SideView布局
    protected Activity activity;

    protected View maskView; //黑色透明View

    /**
     * When false, onInterceptTouchEvent never takes the gesture, so an edge swipe cannot open the
     * panel; openMenu still works when called directly.
     */
    public boolean isMoveOpenable = true;


    /**
     * Local coordinates of the last ACTION_DOWN seen during interception; downX becomes
     * Float.MAX_VALUE when the press lands on an ignored view.
     */
    protected float downX;
    protected float downY;
    /**
     * Raw screen coordinates of the press used by activityOnTouch while the panel is open.
     */
    protected float downRawX;
    protected float downRawY;
    /**
     * Panel translationX when an open-state drag began, used as the base for that drag.
     */
    protected float activityViewX;

    /**
     * Obtained lazily on the first move in onTouchEvent and released on up or cancel.
     */
    protected VelocityTracker mVelocityTracker;

    protected List<View> ignoredViews = new ArrayList<>();
    /**
     * Scratch rectangle reused by isInIgnoredView so no rectangle is allocated per event.
     */
    protected Rect rect = new Rect();


    protected TouchDisableView viewActivity;

    /**
     * sideView的宽度
     */
    protected int sideViewWidth;

    /**
     * The order of addView calls sets the z-order: content at the bottom, mask above it, panel on
     * top.
     */
    public ResideMenu(Activity context, @LayoutRes int sideLayoutId, @LayoutRes int activiyLayoutId) {
        super(context);
        this.activity = context;
        LayoutInflater inflater = LayoutInflater.from(activity);
        //初始化activity的ViewActivity。以及MainActivity的Child
        viewActivity = new TouchDisableView(activity);
        View view = inflater.inflate(activiyLayoutId, null);
        viewActivity.setContent(view);
        this.addView(viewActivity);

        //初始化sideView
        sideView = inflater.inflate(sideLayoutId, null);
        //初始化MaskView
        maskView = new View(activity);
        LayoutParams sideViewParams =new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(sideViewParams);
        maskView.setBackgroundColor(ResourceUtils.getColor(R.color.window_outside));
        // Alpha 0 keeps the mask invisible while the panel starts closed.
        maskView.setAlpha(0);
        this.addView(maskView);

        this.addView(sideView);
        // Read after addView, because the panel was inflated without a parent and only gets layout
        // params once added; the width is then applied and the panel moved fully off the left
        // edge.
        ViewGroup.LayoutParams sideParams = sideView.getLayoutParams();
        sideParams.width = (int) (DeviceUtils.getScreenWidth() * MAX_ACT_TRANSLATION_X_PRECENT);
        sideViewWidth = sideParams.width;
        sideView.setTranslationX(-sideViewWidth);
    }

    /**
     * Content touches are disabled at once so the content ignores input during the slide; the
     * update listener on the single child animator refreshes the mask every frame.
     */
    public void openMenu() {
        isOpened = true;
        viewActivity.setTouchDisable(true);

        AnimatorSet scaleUpAnimation = buildScaleDownAnimation(sideView);
        scaleUpAnimation.addListener(animationListener);


        ObjectAnimator objectAnimator = ((ObjectAnimator) scaleUpAnimation.getChildAnimations().get(0));
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onActivityLocaltionChanged();
            }
        });

        scaleUpAnimation.start();
    }

    /**
     * Animates from wherever the panel currently sits, so it also finishes a partial drag; this
     * animation has no interpolator set, unlike the opening one.
     */
    public void closeMenu() {
        isOpened = false;
        viewActivity.setBackgroundDrawable(null);
        viewActivity.setPadding(0, 0, 0, 0);
        AnimatorSet scaleDownAnimation = buildScaleUpAnimation(sideView);
        scaleDownAnimation.addListener(animationListener);

        ObjectAnimator objectAnimator = ((ObjectAnimator) scaleDownAnimation.getChildAnimations().get(0));
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onActivityLocaltionChanged();
            }
        });

        scaleDownAnimation.start();
    }

    public boolean isOpened() {
        return isOpened;
    }

    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // isOpened is read at the end, so the listener follows the most recent open or close
            // request rather than the one that started this animation.
            if (isOpened()) {
                viewActivity.setTouchDisable(true);
                viewActivity.setOnTouchListener(activityOnTouch);
            } else {
                viewActivity.setTouchDisable(false);
                viewActivity.setOnTouchListener(null);
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private AnimatorSet buildScaleDownAnimation(View target) {
        AnimatorSet scaleDown = new AnimatorSet();
        //通过修改ValueAnimator的属性。来调整move的参数
        scaleDown.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", 0)
        );


        // Decelerates over 250 ms so the panel slows as it reaches the screen edge.
        scaleDown.setInterpolator(AnimationUtils.loadInterpolator(activity,
                android.R.anim.decelerate_interpolator));
        scaleDown.setDuration(250);
        return scaleDown;
    }

    private AnimatorSet buildScaleUpAnimation(View target) {
        AnimatorSet scaleDown = new AnimatorSet();

        scaleDown.playTogether(
                ObjectAnimator.ofFloat(target, "translationX", (int)(-DeviceUtils.getScreenWidth() * MAX_ACT_TRANSLATION_X_PRECENT))
        );

        scaleDown.setDuration(250);
        return scaleDown;
    }

    public void addIgnoredView(View v) {
        ignoredViews.add(v);
    }

    /**
     * Compares each ignored view's on-screen rectangle with the event's coordinates relative to
     * this layout.
     */
    private boolean isInIgnoredView(MotionEvent ev) {
        for (View v : ignoredViews) {
            v.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY()))
                return true;
        }
        return false;
    }

    /**
     * Clearing and recycling returns the tracker to the pool; nulling it makes the next move
     * obtain a fresh one.
     */
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isMoveOpenable || isOpened()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only presses within 100dp of the left edge may start an opening swipe; an
                // ignored-view press has downX set to Float.MAX_VALUE, so it always stops here.
                if (downX > DensityUtils.dp2px(100)) {
                    break;
                }
                // Needs more than 20px rightward and under 20px vertical drift: a press at
                // (30,200) then a move to (55,210) gives 25 and 10, so the gesture is taken and
                // downX moves to 55, making onTouchEvent measure the drag from that point.
                if (ev.getX() - downX > 20 && Math.abs(downY - ev.getY()) < 20) {
                    downX = (int) ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                if (isInIgnoredView(ev)) {
                    downX = Float.MAX_VALUE;
                    break;
                }
                if (ev.getRawX()>DensityUtils.dp2px(100)) {
                    break;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Velocity is in pixels per second and capped at 1500, so the fling test below passes
            // only at the cap.
            case MotionEvent.ACTION_UP:
                if (null != mVelocityTracker)
                    mVelocityTracker.computeCurrentVelocity(1000, 1500.0f);

                if (!isOpened()) {

                    // On a 1080px screen a drag longer than 540px opens; a shorter drag opens only
                    // on a fast fling, otherwise the panel animates back closed.
                    if (ev.getX() - downX > DeviceUtils.getScreenWidth() / 2) {
                        openMenu();
                    } else {
                        if (null != mVelocityTracker && mVelocityTracker.getXVelocity() >= 1500.0f) {

                            openMenu();
                        } else {
                            closeMenu();
                        }
                    }
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                if (null == mVelocityTracker)
                    mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);

                float dis = ev.getX() - downX;

                //只允许正向移动
                if (dis < 0)
                    dis = 0;

                //得到Activity移动的距离位置。由于整体为负值需要加上sideViewWidth
                float actTranslationX = dis + (-sideViewWidth);
                // Stops the panel at its open position: with an 864px panel, a 900px drag gives
                // 36, clamped to 0.
                if (actTranslationX > 0) {
                    actTranslationX = 0;
                }
                sideView.setTranslationX(actTranslationX);
                onActivityLocaltionChanged();
                // Returning true keeps this layout receiving the rest of the gesture.
                return true;
            case MotionEvent.ACTION_CANCEL:
                //需要释放掉Velocity
                releaseVelocityTracker();
                break;
        }
        return false;
    }


    private View.OnTouchListener activityOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!isOpened()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // A press over the panel's horizontal span is not handled here, so only
                    // presses on the visible content drive the closing drag.
                    if (downRawX < sideViewWidth) {
                        return false;
                    }
                    activityViewX = sideView.getTranslationX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float translation = event.getRawX() - downRawX;
                    // Only leftward movement moves the panel, from the position recorded at the
                    // press: base 0 and a move of -200 gives -200.
                    if (translation < 0) {
                        sideView.setTranslationX(activityViewX+translation);
                        onActivityLocaltionChanged();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float buffer = 10;
                    // A 10px box around the press point; releasing inside it counts as a tap.
                    RectF sideImageRectF = new RectF(downRawX - buffer, downRawY - buffer, downRawX + buffer, downRawY + buffer);
                    // Closes when under half the screen width of panel remains visible (864px
                    // panel at -400 leaves 464, under 540) or on a tap outside the panel;
                    // otherwise animates back fully open.
                    if (sideView.getTranslationX() + sideViewWidth < DeviceUtils.getScreenWidth() / 2 || (downRawX > sideViewWidth && sideImageRectF.contains(event.getRawX(), event.getRawY()))) {
                        closeMenu();
                    } else {
                        openMenu();
                    }
                    break;

            }
            return true;
        }
    };

    private void onActivityLocaltionChanged(){
        //sideView的translationX为负值，加上宽度后得到展开比例
        float alpha = (sideView.getTranslationX() + sideViewWidth) / sideViewWidth;
        maskView.setAlpha(alpha);

        // The callback receives the same fraction as the mask alpha.
        if (null != sideViewLocationChangeCallback && null !=viewActivity){

            sideViewLocationChangeCallback.onSideViewLocationChanged(alpha);
        }
    }


    public void setOnSideViewLocationChangeCallback(OnSideViewLocationChangeCallback callback){
        this.sideViewLocationChangeCallback = callback;
    }

    private OnSideViewLocationChangeCallback sideViewLocationChangeCallback;

    public interface OnSideViewLocationChangeCallback{
        void onSideViewLocationChanged(float percent);
    }




}

/*
 * Shows a full-screen, non-cancelable result dialog for a failed test. The constructor inflates
 * the layout, binds the views and writes the score. show() then plays a staggered drop-in
 * animation of the card, the fail badge, three stars and a leaf. Both buttons route through
 * onClick, which notifies the optional OnClickListener and then dismisses. show() and dismiss()
 * swallow exceptions from the window calls, and the animation is started even when showing throws.
 */
package com.tortelin.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.TypeFaceUtils;

public class TestingFailDialog extends Dialog implements View.OnClickListener {
    @Bind(R.id.rl_root)
    RelativeLayout rl_root;
    @Bind(R.id.rl_container)
    View rl_container;
    @Bind(R.id.iv_leaf)
    View iv_leaf;
    @Bind(R.id.iv_star_l)
    View iv_star_l;
    @Bind(R.id.iv_star_m)
    View iv_star_m;
    @Bind(R.id.iv_star_r)
    View iv_star_r;
    @Bind(R.id.iv_fail)
    View iv_fail;
    @Bind(R.id.btn_detail)
    View btn_detail;
    @Bind(R.id.btn_submit)
    View btn_retry;
    @Bind(R.id.tv_score)
    TextView tv_score;

    /**
     * Caller's callback; it may be null, in which case the buttons only dismiss the dialog.
     */
    OnClickListener onClickListener;

    /**
     * One method per button; each is called before the dialog dismisses itself.
     */
    public interface OnClickListener {
        void onCheckDetailClick();

        void onRetry();
    }

    public TestingFailDialog(@NonNull Context context, @Nullable OnClickListener onClickListener, int score) {
        super(context, R.style.NoTitleDialog);
        this.onClickListener = onClickListener;
        // Screen-sized layout params make the content view fill the window instead of wrapping its
        // content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(),
                DeviceUtils.getScreenHeight());
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_testing_fail, null),
                layoutParams);
        // Binding must follow setContentView, because the binder finds views in the layout that
        // was just inflated.
        ButterKnife.bind(this);
        // With both cancel paths disabled, the dialog can only be closed through one of its
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tv_score.setTypeface(TypeFaceUtils.getTypeFace("SCORE.TTF"), Typeface.NORMAL);
        // For a score of 85 the text "85分" is passed to CharSequenceUtils.getDiffSizeText,
        // together with the suffix "分" and 26.
        tv_score.setText(CharSequenceUtils.getDiffSizeText(score + "分",
                "分", 26));
    }

    @OnClick({R.id.btn_detail, R.id.btn_submit})
    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through, and the dialog stays open.
        switch (v.getId()) {
            case R.id.btn_detail:
                if (onClickListener != null) {
                    onClickListener.onCheckDetailClick();
                }
                dismiss();
                break;
            case R.id.btn_submit:
                if (onClickListener != null) {
                    onClickListener.onRetry();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {

        }
        // This sits after the try, so it runs even when super.show threw.
        startAnimation();
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }

    }

    private void startAnimation() {
        // Posting defers the setup until after layout, so iv_leaf's getWidth and getHeight are
        // measured by the time they are used as pivots.
        rl_container.post(new Runnable() {
            @Override
            public void run() {
                // Start values are applied at once, so no view appears at its final place while
                // waiting out the start delays.
                rl_container.setTranslationY(-DeviceUtils.getScreenHeight());
                iv_fail.setTranslationY(-DeviceUtils.getScreenHeight());
                iv_star_l.setTranslationY(-DeviceUtils.getScreenHeight() / 2);
                iv_star_m.setTranslationY(-DeviceUtils.getScreenHeight() / 2);
                iv_star_r.setTranslationY(-DeviceUtils.getScreenHeight() / 2);
                iv_leaf.setScaleY(0);
                iv_leaf.setAlpha(0);
                // The pivot is the leaf's bottom-right corner, so the leaf grows out of that
                // corner.
                iv_leaf.setPivotX(iv_leaf.getWidth());
                iv_leaf.setPivotY(iv_leaf.getHeight());

                ObjectAnimator rlContainerAnimator = ObjectAnimator.ofPropertyValuesHolder(rl_container,
                        PropertyValuesHolder.ofFloat("translationY", -DeviceUtils.getScreenHeight(), 0))
                        .setDuration(400);
                rlContainerAnimator.setInterpolator(new DecelerateInterpolator());

                ObjectAnimator failAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_fail,
                        PropertyValuesHolder.ofFloat("translationY", -DeviceUtils.getScreenHeight(), 0))
                        .setDuration(400);
                // With the set's 100 ms delay, the card drops from one screen height above over
                // 100–500 ms, and the fail badge starts at 200 ms and overshoots slightly past its
                // rest position.
                failAnimator.setInterpolator(new OvershootInterpolator(0.7f));
                failAnimator.setStartDelay(100);

                ObjectAnimator starLAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_star_l,
                        PropertyValuesHolder.ofFloat("translationY", -DeviceUtils.getScreenHeight() / 2, 0))
                        .setDuration(800);
                // Each star falls half a screen and bounces over 800 ms. Counting the set delay,
                // they start at 300, 350 and 400 ms.
                starLAnimator.setStartDelay(200);
                starLAnimator.setInterpolator(new BounceInterpolator());

                ObjectAnimator starMAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_star_m,
                        PropertyValuesHolder.ofFloat("translationY", -DeviceUtils.getScreenHeight() / 2, 0))
                        .setDuration(800);
                starMAnimator.setStartDelay(250);
                starMAnimator.setInterpolator(new BounceInterpolator());

                ObjectAnimator starRAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_star_r,
                        PropertyValuesHolder.ofFloat("translationY", -DeviceUtils.getScreenHeight() / 2, 0))
                        .setDuration(800);
                starRAnimator.setStartDelay(300);
                starRAnimator.setInterpolator(new BounceInterpolator());

                // The leaf starts at 250 ms and, over 1500 ms, grows from zero scale while rising
                // 20 dp into place. The four alpha values keep it invisible for the first third of
                // its progress, fade it in over the middle third and hold it opaque for the last
                // third.
                ObjectAnimator leafAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_leaf,
                        PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                        PropertyValuesHolder.ofFloat("scaleY", 0, 1),
                        PropertyValuesHolder.ofFloat("alpha", 0, 0, 1, 1),
                        PropertyValuesHolder.ofFloat("translationY", DensityUtils.dp2px(20), 0))
                        .setDuration(1500);
                leafAnimator.setInterpolator(new DecelerateInterpolator());
                leafAnimator.setStartDelay(150);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(rlContainerAnimator, failAnimator, starLAnimator, starMAnimator, starRAnimator, leafAnimator);
                // This delay is added to each child's own start delay.
                animatorSet.setStartDelay(100);
                animatorSet.start();

            }
        });
    }


}

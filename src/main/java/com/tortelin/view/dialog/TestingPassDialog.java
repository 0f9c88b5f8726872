/*
 * Shows a full-screen, non-cancelable result dialog for a passed test. The constructor fills in
 * the score and the list of score changes from a DoTestSubmitReponse.Data. show() plays a scale-in
 * entrance animation. When that finishes without being cancelled, ten looping twinkling stars are
 * scattered over the top half of the root layout. dismiss() cancels both the entrance set and
 * every star loop, so none keep running after the dialog closes. Both buttons notify the listener
 * and then dismiss.
 */
package com.tortelin.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.DoTestSubmitReponse;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.TypeFaceUtils;

public class TestingPassDialog extends Dialog implements View.OnClickListener {
    @Bind(R.id.rl_root)
    RelativeLayout rl_root;
    @Bind(R.id.iv_light_left)
    View iv_light_left;
    @Bind(R.id.iv_light_right)
    View iv_light_right;
    @Bind(R.id.rl_container)
    View rl_container;
    @Bind(R.id.iv_leaf)
    View iv_leaf;
    @Bind(R.id.iv_three_star)
    View iv_three_star;
    @Bind(R.id.iv_perfect)
    View iv_perfect;
    @Bind(R.id.btn_detail)
    View btn_detail;
    @Bind(R.id.btn_back)
    View btn_back;
    @Bind(R.id.tv_score)
    TextView tv_score;
    @Bind(R.id.tv_score_change_left)
    TextView tv_score_change_left;
    @Bind(R.id.tv_score_change_right)
    TextView tv_score_change_right;

    OnClickListener onClickListener;

    /**
     * One method per button; each is called before the dialog dismisses itself.
     */
    public interface OnClickListener {
        void onCheckDetailClick();

        void onBackClick();
    }

    public TestingPassDialog(@NonNull Context context, @NonNull OnClickListener onClickListener, @NonNull DoTestSubmitReponse.Data data) {
        super(context, R.style.NoTitleDialog);
        this.onClickListener = onClickListener;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DeviceUtils.getScreenWidth(),
                DeviceUtils.getScreenHeight());
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_testing_pass, null),
                layoutParams);
        // Binding must follow setContentView, because the binder finds views in the layout that
        // was just inflated.
        ButterKnife.bind(this);
        // With both cancel paths disabled, the dialog can only be closed through one of its
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tv_score.setTypeface(TypeFaceUtils.getTypeFace("SCORE.TTF"), Typeface.NORMAL);
        // setData runs after binding, because it writes into the bound TextViews.
        setData(data);
    }

    @OnClick({R.id.btn_detail, R.id.btn_back})
    @Override
    public void onClick(View v) {
        // Ids other than the two buttons are ignored, and the dialog stays open.
        switch (v.getId()) {
            case R.id.btn_detail:
                if (onClickListener != null) {
                    onClickListener.onCheckDetailClick();
                }
                dismiss();
                break;
            case R.id.btn_back:
                if (onClickListener != null) {
                    onClickListener.onBackClick();
                }
                dismiss();
                break;
        }
    }

    private void setData(@NonNull DoTestSubmitReponse.Data data) {
        // Guards against null despite the annotation; the TextViews then keep the layout's text.
        if (data == null) {
            return;
        }
        // A resultScore of 92 gives "92分", passed to getDiffSizeText with the suffix "分" and 26.
        tv_score.setText(CharSequenceUtils.getDiffSizeText(data.resultScore + "分", "分", 26));
        // When the list is null or empty, both columns keep whatever text the layout gives them.
        if (data.scoreChange != null && data.scoreChange.size() > 0) {
            StringBuilder nameBuilder = new StringBuilder();
            StringBuilder scoreBuilder = new StringBuilder();
            // Each entry adds one line to both columns, so the names and scores line up. Entries
            // ("A", 3) and ("B", -1) give "A\nB\n" and "3\n-1\n", each ending with a newline.
            for (DoTestSubmitReponse.ScoreChange change : data.scoreChange) {
                nameBuilder.append(change.name + "\n");
                scoreBuilder.append(change.score + "\n");
            }
            tv_score_change_left.setText(nameBuilder);
            tv_score_change_right.setText(scoreBuilder);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            // The call is inside the try, so an exception from super.show skips the animation. The
            // failing dialog starts its animation regardless.
            startAnimation();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
        // Cancelling runs in its own try, so an exception from super.dismiss does not skip it.
        try {
            // Cancelling the set fires onAnimationCancel before onAnimationEnd, and the listener's
            // flag then keeps starBlink from starting after dismissal.
            if (entranceAnimatorSet != null) {
                entranceAnimatorSet.cancel();
            }
            // The blink loops repeat forever, so this is where they stop; clearing the list drops
            // the references to them.
            for (Animator animator : starBlinkAnimators) {
                animator.cancel();
            }
            starBlinkAnimators.clear();
        } catch (Exception e) {

        }

    }

    private void startAnimation() {
        // Posting defers the setup until after layout, so the pivots and iv_three_star.getHeight()
        // use measured sizes.
        rl_container.post(new Runnable() {
            @Override
            public void run() {
                rl_container.setScaleX(0);
                rl_container.setScaleY(0);
                iv_perfect.setScaleX(0);
                iv_perfect.setScaleY(0);
                iv_three_star.setScaleY(0);
                iv_leaf.setScaleX(0);
                iv_leaf.setScaleY(0);

                // iv_perfect scales around a point 160 dp down. The left light pivots at its
                // bottom-right corner and the right light at its bottom-left, so rotating from 90
                // and -90 degrees swings them in as mirror images.
                iv_perfect.setPivotY(DensityUtils.dp2px(160));
                iv_light_left.setAlpha(0);
                iv_light_left.setPivotY(iv_light_left.getHeight());
                iv_light_left.setPivotX(iv_light_left.getWidth());
                iv_light_right.setPivotX(0);
                iv_light_right.setPivotY(iv_light_right.getHeight());
                iv_light_right.setAlpha(0);

                // With the set's 100 ms delay, the card scales up over 100–500 ms, and the perfect
                // badge drops from 50 dp above while growing over 100–450 ms.
                ObjectAnimator rlContainerAnimator = ObjectAnimator.ofPropertyValuesHolder(rl_container,
                        PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                        PropertyValuesHolder.ofFloat("scaleY", 0, 1))
                        .setDuration(400);

                ObjectAnimator perfectAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_perfect,
                        PropertyValuesHolder.ofFloat("translationY", -DensityUtils.dp2px(50), 0),
                        PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                        PropertyValuesHolder.ofFloat("scaleY", 0, 1))
                        .setDuration(350);

                // The three-star image starts half its own height lower and grows in height. The
                // scaleY values 0, 1, 1 reach full height halfway through and then hold. It starts
                // at 300 ms, and the tension of 3 gives it a strong overshoot.
                ObjectAnimator threeStarAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_three_star,
                        PropertyValuesHolder.ofFloat("translationY", iv_three_star.getHeight() / 2, 0),
                        PropertyValuesHolder.ofFloat("scaleY", 0, 1, 1))
                        .setDuration(300);
                threeStarAnimator.setStartDelay(200);
                threeStarAnimator.setInterpolator(new OvershootInterpolator(3f));

                ObjectAnimator leafAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_leaf,
                        PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                        PropertyValuesHolder.ofFloat("scaleY", 0, 1))
                        .setDuration(300);
                // Counting the set delay, the leaf pops in from zero scale at 550 ms.
                leafAnimator.setStartDelay(450);

                // Both lights start at 400 ms and run for 400 ms. The alpha values 0, 0, 1, 1 keep
                // them hidden for the first third of their progress, fade them in over the middle
                // third and hold them opaque for the last third.
                ObjectAnimator lightLAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_light_left,
                        PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                        PropertyValuesHolder.ofFloat("scaleY", 0, 1),
                        PropertyValuesHolder.ofFloat("alpha", 0, 0, 1, 1),
                        PropertyValuesHolder.ofFloat("rotation", 90, 0))
                        .setDuration(400);
                lightLAnimator.setStartDelay(300);

                ObjectAnimator lightRAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_light_right,
                        PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                        PropertyValuesHolder.ofFloat("scaleY", 0, 1),
                        PropertyValuesHolder.ofFloat("alpha", 0, 0, 1, 1),
                        PropertyValuesHolder.ofFloat("rotation", -90, 0))
                        .setDuration(400);
                lightRAnimator.setStartDelay(300);
                AnimatorSet animatorSet = new AnimatorSet();
                // Kept in a field so that dismiss can cancel it.
                entranceAnimatorSet = animatorSet;
                animatorSet.playTogether(rlContainerAnimator, perfectAnimator,
                        threeStarAnimator, leafAnimator, lightLAnimator, lightRAnimator);
                animatorSet.setStartDelay(100);
                animatorSet.start();
                // AnimatorSet.cancel calls onAnimationCancel and then onAnimationEnd, so the flag
                // separates a natural finish, which starts the blinking, from an end caused by
                // dismiss.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!cancelled) {
                            starBlink();
                        }
                    }
                });

            }
        });
    }

    /**
     * Holds only the most recently created blink animator; starBlinkAnimators holds all of them.
     */
    ObjectAnimator starBlinkAnimator;

    /**
     * Set by the posted runnable in startAnimation and null until it runs, which is why dismiss
     * checks it.
     */
    AnimatorSet entranceAnimatorSet;

    /**
     * Every blink animator that starBlink starts, kept so that dismiss can cancel them and then
     * empty the list.
     */
    final List<Animator> starBlinkAnimators = new ArrayList<Animator>();

    private void starBlink() {
        // Creates ten stars, each with its own random size, timing and position.
        for (int i = 0; i < 10; i++) {
            final ImageView ivStar = new ImageView(getContext());
            ivStar.setAlpha(0);
            ivStar.setImageDrawable(ResourceUtils.getDrawable(R.drawable.result_icon_star));
            // Each star is a new child of rl_root and stays invisible until its animator raises
            // its alpha.
            rl_root.addView(ivStar);
            // The peak scale falls in [0.5, 1.5); for example, a random value of 0.3 gives 0.8.
            final float scale = (float) (0.5 + Math.random());
            // Each cycle takes alpha and scale from 0 up to the peak and back to 0. The duration
            // runs from 1500 ms up to just under 2500 ms, so a random value of 0.3 gives 1800 ms.
            starBlinkAnimator = ObjectAnimator.ofPropertyValuesHolder(ivStar,
                    PropertyValuesHolder.ofFloat("alpha", 0, 1, 0),
                    PropertyValuesHolder.ofFloat("scaleY", 0, scale, 0),
                    PropertyValuesHolder.ofFloat("scaleX", 0, scale, 0))
                    .setDuration((long) (1500 + Math.random() * 1000));
            // A random delay of up to 1000 ms keeps the stars from blinking in step.
            starBlinkAnimator.setStartDelay((long) (Math.random() * 1000));
            // x can fall anywhere across the screen width, and y falls within the top half of the
            // screen height.
            ivStar.setTranslationX((float) (Math.random() * DeviceUtils.getScreenWidth()));
            ivStar.setTranslationY((float) (Math.random() * DeviceUtils.getScreenHeight() / 2));
            // At each repeat the star is at alpha 0 and scale 0, so moving it to a new random spot
            // cannot be seen.
            starBlinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    ivStar.setTranslationX((float) (Math.random() * DeviceUtils.getScreenWidth()));
                    ivStar.setTranslationY((float) (Math.random() * DeviceUtils.getScreenHeight() / 2));
                }
            });
            // The loop repeats indefinitely and stops only when dismiss cancels it.
            starBlinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            starBlinkAnimators.add(starBlinkAnimator);
            starBlinkAnimator.start();
        }
    }
}

/*
 * A FrameLayout that inflates a layout with five clickable cards, each holding a
 * WaterWaveProgress, plus a face image and a background view. Card taps go to listeners the caller
 * supplies, and a face tap opens a gender dialog only while the gender is 1. setGender picks the
 * face image and, for 2 or 3, starts a one-time Handler loop. That loop moves the cards outward on
 * a circle around a centre view, from radius 0 to half the background's measured width, and then
 * starts every wave animation. The radius is read in onPreDraw; if the loop runs before that,
 * mRadio is still 0 and the cards stay at the centre.
 */
package com.tortelin.view.child;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortelin.R;

public class YueHaoChildView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener, View.OnClickListener {

    private ConstraintLayout mRoot;
    private WaterWaveProgress mWwpCreate;
    private WaterWaveProgress mWwpAnalysis;
    private WaterWaveProgress mWwpCognition;
    private WaterWaveProgress mWwpUnderstanding;
    private WaterWaveProgress mWwpClaim;
    /**
     * Becomes true after the first pre-draw pass has read the background width into mRadio.
     */
    private boolean init;
    /**
     * Reused for every animation step. Each step re-clones it from mRoot, so it never carries
     * stale constraints.
     */
    private ConstraintSet mSet;
    private int mRadio;
    private CardView mCvCreate;
    private CardView mCvAnalysis;
    private CardView mCvCognition;
    private CardView mCvUnderstanding;
    private CardView mCvClaim;

    private OnClickListener createClickListener;
    private OnClickListener analysisClickListener;
    private OnClickListener cognitionClickListener;
    private OnClickListener understandingClickListener;
    private OnClickListener claimClickListener;
    private ImageView mIvFace;
    /**
     * Last value passed to setGender: 3 shows the boy image, 2 the girl image, and 1 the unknown
     * image. A value of 1 also lets a face tap reopen the dialog.
     */
    private int currentGender;
    private OnClickListener faceClickListener;

    /**
     * Choice made in the gender dialog. It is never reset, so it carries over into a dialog opened
     * later.
     */
    private int tempGender;
    private GenderSetCallback mGenderSetCallback;

    @Override
    public void onClick(View v) {
        // Dispatches by view id. A card whose listener was never set ignores taps.
        switch (v.getId()) {
            case R.id.cv_create:
                if (createClickListener != null) {
                    createClickListener.onClick(v);
                }
                break;
            case R.id.cv_analysis:
                if (analysisClickListener != null) {
                    analysisClickListener.onClick(v);
                }
                break;
            case R.id.cv_cognition:
                if (cognitionClickListener != null) {
                    cognitionClickListener.onClick(v);
                }
                break;
            case R.id.cv_understanding:
                if (understandingClickListener != null) {
                    understandingClickListener.onClick(v);
                }
                break;
            case R.id.cv_claim:
                if (claimClickListener != null) {
                    claimClickListener.onClick(v);
                }
                break;
            // For gender 2 or 3, a face tap does nothing.
            case R.id.iv_face:
                if (currentGender == 1) {
                    showSelectGenderDialog();
                }
                break;
            default:
                break;
        }
    }

    public interface GenderSetCallback {
        /**
         * Called after the dialog is confirmed, with the chosen value 2 or 3.
         */
        void onGenderSet(int gender);
    }

    /**
     * Each setter replaces any listener set before; onClick reads the fields at tap time.
     */
    public void setCreateClickListener(@NonNull OnClickListener createClickListener) {
        this.createClickListener = createClickListener;
    }

    public void setAnalysisClickListener(@NonNull OnClickListener analysisClickListener) {
        this.analysisClickListener = analysisClickListener;
    }

    public void setCognitionClickListener(@NonNull OnClickListener cognitionClickListener) {
        this.cognitionClickListener = cognitionClickListener;
    }

    public void setUnderstandingClickListener(@NonNull OnClickListener understandingClickListener) {
        this.understandingClickListener = understandingClickListener;
    }

    public void setClaimClickListener(@NonNull OnClickListener claimClickListener) {
        this.claimClickListener = claimClickListener;
    }

    private void setFaceClickListener(@NonNull OnClickListener faceClickListener) {
        this.faceClickListener = faceClickListener;
    }

    private View mVBg;

    public YueHaoChildView(Context context) {
        super(context);
        init();
    }

    public YueHaoChildView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YueHaoChildView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YueHaoChildView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private static final int COGNITION_ANGLE = 0;
    private static final int CREATE_ANGLE = 110;
    private static final int ANALYSIS_ANGLE = 50;
    private static final int UNDERSTANDING_ANGLE = 310;
    private static final int CLAIM_ANGLE = 250;

    private void init() {
        // Inflating must come first, because every findViewById below looks inside the inflated
        // layout.
        inflate(getContext(), R.layout.view_yuehao_child, this);
        mRoot = findViewById(R.id.cl_child_view_root);
        mVBg = findViewById(R.id.v_yuehao_child_bg);
        mCvCreate = findViewById(R.id.cv_create);
        mCvCreate.setOnClickListener(this);
        mCvAnalysis = findViewById(R.id.cv_analysis);
        mCvAnalysis.setOnClickListener(this);
        mCvCognition = findViewById(R.id.cv_cognition);
        mCvCognition.setOnClickListener(this);
        mCvUnderstanding = findViewById(R.id.cv_understanding);
        mCvUnderstanding.setOnClickListener(this);
        mCvClaim = findViewById(R.id.cv_claim);
        mCvClaim.setOnClickListener(this);
        // The listener stays attached and runs before every draw, but only its first call reads
        // the width.
        mVBg.getViewTreeObserver().addOnPreDrawListener(this);
        mWwpCreate = findViewById(R.id.wwp_create);
        mWwpAnalysis = findViewById(R.id.wwp_analysis);
        mWwpCognition = findViewById(R.id.wwp_cognition);
        mWwpUnderstanding = findViewById(R.id.wwp_understanding);
        mWwpClaim = findViewById(R.id.wwp_claim);
        mIvFace = findViewById(R.id.iv_face);
        mIvFace.setOnClickListener(this);
        mSet = new ConstraintSet();
    }

    /**
     * These setters pass p straight to the matching wave view.
     */
    public void setCreateProgress(int p) {
        mWwpCreate.setProgress(p);
    }

    public void setAnalysisProgress(int p) {
        mWwpAnalysis.setProgress(p);
    }

    public void setCognitionProgress(int p) {
        mWwpCognition.setProgress(p);
    }

    public void setUnderstandingProgress(int p) {
        mWwpUnderstanding.setProgress(p);
    }

    public void setClaimProgress(int p) {
        mWwpClaim.setProgress(p);
    }

    /**
     * Values other than 1, 2 and 3 only update currentGender and leave the image unchanged. A
     * later call with 2 or 3 only swaps the image, because startInitAnim runs its animation once.
     */
    public void setGender(int g) {
        currentGender = g;
        switch (g) {
            case 3:
                mIvFace.setImageResource(R.drawable.ic_main_child_boy);

                startInitAnim();
                break;
            case 2:
                mIvFace.setImageResource(R.drawable.ic_main_child_girl);
                startInitAnim();
                break;
            case 1:
                mIvFace.setImageResource(R.drawable.ic_main_child_unknow);
                // Confirming the dialog calls setGender again with 2 or 3, which then starts the
                // animation.
                showSelectGenderDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Each call builds a new dialog. The boy and girl taps only record tempGender, and the sure
     * button applies it through setGender and the callback.
     */
    private void showSelectGenderDialog() {
        View dialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_main_select_gender, null);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogContentView);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window popupWindow = dialog.getWindow();
        params.copyFrom(popupWindow.getAttributes());
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // The params copied from the window, now centred and full width, are applied after show().
        popupWindow.setAttributes(params);
        // With cancelling off, back presses and outside taps leave the dialog open, so only a
        // confirmed choice closes it.
        dialog.setCancelable(false);

        final View boy = dialogContentView.findViewById(R.id.iv_boy);
        final View girl = dialogContentView.findViewById(R.id.iv_girl);
        boy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen face is the disabled one, and the other is re-enabled so the user can
                // switch.
                boy.setEnabled(false);
                girl.setEnabled(true);

                tempGender = 3;
            }
        });

        girl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boy.setEnabled(true);
                girl.setEnabled(false);

                tempGender = 2;
            }
        });

        dialogContentView.findViewById(R.id.tv_gender_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // tempGender keeps whatever it held before (0 on a new view) if neither face was
                // tapped. While it is still 0 the tap is ignored and the dialog stays open.
                if (tempGender == 0) {
                    return;
                }
                setGender(tempGender);

                if (mGenderSetCallback != null) {
                    mGenderSetCallback.onGenderSet(tempGender);
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onPreDraw() {
        // For example, a background measured 600 px wide gives mRadio 300, the final circle
        // radius. Returning true lets the draw proceed.
        if (!init) {
            mRadio = mVBg.getMeasuredWidth() / 2;
            init = true;
        }
        return true;
    }

    private static final long ANIM_DURING = 1000;
    /**
     * With a 50 ms step, timeCount runs 0, 50, … 1000, which gives 21 layout steps. At 1050 the
     * loop stops.
     */
    private static final int timeStep = 50;
    private int timeCount = 0;
    private Handler mHandler = new MyHandler();

    /**
     * Makes the outward animation run at most once per view instance.
     */
    private boolean showInitAnim = true;

    public void startInitAnim() {

        if (showInitAnim) {
            mHandler.sendEmptyMessage(0);
            showInitAnim = false;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the view.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once time is up, or on any message other than 0, the handler resets the counter and
            // drops pending steps. It then starts the wave animations, so those begin only after
            // the circle animation ends.
            if (timeCount > ANIM_DURING || msg.what != 0) {
                timeCount = 0;
                removeCallbacksAndMessages(null);
                startShowingAnim();

                return;
            }

            // Cloning the live layout keeps every other constraint as it is; only the circle
            // constraints change below.
            mSet.clone(mRoot);
            int r = interceptor(timeCount);
            // Each card's centre goes r away from s_center at a fixed angle, in degrees clockwise
            // from the top. Cognition sits at the top, analysis and create on the right, and
            // understanding and claim mirrored on the left.
            mSet.constrainCircle(R.id.cv_create, R.id.s_center, r, CREATE_ANGLE);
            mSet.constrainCircle(R.id.cv_analysis, R.id.s_center, r, ANALYSIS_ANGLE);
            mSet.constrainCircle(R.id.cv_cognition, R.id.s_center, r, COGNITION_ANGLE);
            mSet.constrainCircle(R.id.cv_understanding, R.id.s_center, r, UNDERSTANDING_ANGLE);
            mSet.constrainCircle(R.id.cv_claim, R.id.s_center, r, CLAIM_ANGLE);
            mSet.applyTo(mRoot);

            timeCount += timeStep;
            // Schedules the next step 50 ms later.
            sendEmptyMessageDelayed(0, timeStep);
        }
    }

    // Ease-out curve: grows from 0 to mRadio over ANIM_DURING ms, capped at mRadio
    private int interceptor(int x) {
        // Equals mRadio·(2t − t²) with t = x/1000. For mRadio 300: x = 500 gives −75 + 300 = 225,
        // and x = 1000 gives −300 + 600 = 300, the peak. The cap therefore matters only for x past
        // 1000.
        float f = -(mRadio / 1000000f) * (x * x) + (mRadio * 2f / 1000) * x;
        if (f > mRadio) {
            return mRadio;
        }
        return (int) f;
    }

    /**
     * Public, so callers can start the waves directly without the circle animation.
     */
    public void startShowingAnim() {
        mWwpCreate.animateWave();
        mWwpAnalysis.animateWave();
        mWwpCognition.animateWave();
        mWwpUnderstanding.animateWave();
        mWwpClaim.animateWave();
    }

    /**
     * A null callback is allowed; confirming the dialog then only calls setGender.
     */
    public void setGenderSetCallback(GenderSetCallback callback) {
        this.mGenderSetCallback = callback;
    }
}

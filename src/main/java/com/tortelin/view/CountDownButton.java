package com.tortelin.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tortelin.util.DensityUtils;

/**
 * The "get the code" button of the older account screens: once a code is sent it counts the seconds
 * down ("剩余59秒") and can't be pressed until it shows its own text again.
 */
public class CountDownButton extends TextView {

    private final CharSequence normalText;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft > 0) {
                setText("剩余" + secondsLeft + "秒");
                secondsLeft--;
                postDelayed(this, 1000L);
            } else {
                setText(normalText);
                setEnabled(true);
            }
        }
    };

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalText = getText();
    }

    /** The background while counting down, with its horizontal and vertical padding in dp. */
    public void SetBackGround(@DrawableRes int resId, int horizontalDp, int verticalDp) {
        setBackgroundResource(resId);
        int h = DensityUtils.dp2px(horizontalDp), v = DensityUtils.dp2px(verticalDp);
        setPadding(h, v, h, v);
    }

    /** Starts counting down from the given seconds. */
    public void setCountdown(int seconds) {
        removeCallbacks(tick);
        secondsLeft = seconds;
        setEnabled(false);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}

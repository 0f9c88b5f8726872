/*
 * Shows the time left as mm:ss, driven by an Android CountDownTimer. start cancels any running
 * timer, draws the full time at once and redraws on each one-second tick. When the timer finishes
 * it shows 00:00, drops the timer and calls the listener. Detaching from the window cancels the
 * timer, and the end listener then is not called.
 */
package com.tortelin.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** The time left of a test, as mm:ss; tells its listener when it has run out. */
public class CountDownView extends TextView {

    private CountDownTimer timer;
    private OnCountdownEndListener onCountdownEndListener;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down from the given milliseconds, replacing a count under way. */
    public void start(long millis) {
        stop();
        show(millis);
        timer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                // Clearing the reference makes a later stop() do nothing instead of cancelling a
                // finished timer.
                timer = null;
                if (onCountdownEndListener != null) onCountdownEndListener.onCountdownEnd();
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    private void show(long millis) {
        // Rounds up, so a partial second still counts: 59001 ms gives (59001 + 999) / 1000 = 60,
        // shown as "01:00"; only 0 ms shows "00:00".
        long seconds = (millis + 999) / 1000;
        // %02d is a minimum width, so 6000 seconds shows as "100:00".
        setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public interface OnCountdownEndListener {
        void onCountdownEnd();
    }
}

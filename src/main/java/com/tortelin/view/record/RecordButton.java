/*
 * Turns a press on the button into one voice take through the AudioRecorder set by setAudioRecord;
 * until one is set, touches get ordinary button handling. onTouchEvent drives the flow: a press
 * calls startRecord, finger moves update the cancel state and text, and a release or a system
 * cancel calls finishRecord. The fields recording, cancelling and startTime carry one take from
 * startRecord to finishRecord. The maxTimeReached runnable is posted when a take starts and
 * removed when it ends. Detaching the view from its window discards any take still running.
 */
package com.tortelin.view.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * Hold to talk: pressing starts recording, releasing ends it and hands the file to the
 * {@link RecordListener}. Sliding the finger well above the button and releasing there cancels
 * the take, as does a take shorter than a second; a cancelled take is deleted. A take ends by
 * itself after a minute.
 */
public class RecordButton extends AppCompatButton {

    public interface RecordListener {
        /**
         * @param savePath the finished recording
         */
        void recordEnd(String savePath);
    }

    /**
     * Takes shorter than this, counted on the uptime clock from startTime, are deleted; a release
     * after 800 ms deletes the take and shows the too-short toast.
     */
    private static final long MIN_TIME = 1000;
    private static final long MAX_TIME = 60 * 1000;
    /**
     * Tags this view's permission request when the activity's permission-result callback runs.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x5245;

    /**
     * Null until setAudioRecord is called; onTouchEvent then falls back to plain button handling.
     */
    private AudioRecorder audioRecorder;
    private RecordListener recordListener;
    private CharSequence idleText;
    private long startTime;
    /**
     * True only between a successful start and finishRecord, so UP, CANCEL, the timer and detach
     * can each end a take only once.
     */
    private boolean recording = false;
    private boolean cancelling = false;
    /**
     * 50 dp in pixels, e.g. 150 px at density 3; computed once in the constructor.
     */
    private final float cancelDistance;

    /**
     * Ends the take as not cancelled, so it is delivered. A release after this finds recording
     * false and does nothing.
     */
    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            finishRecord(false);
        }
    };

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps text given in the layout; the default is used only when that text is empty.
        idleText = TextUtils.isEmpty(getText()) ? "按住 说话" : getText();
        setText(idleText);
        cancelDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
    }

    public void setAudioRecord(AudioRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || audioRecorder == null) {
            return super.onTouchEvent(event);
        }
        // Masked actions send the down and up of extra fingers to the default branch, where they
        // are consumed and ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed state is set here by hand because super.onTouchEvent is not called
                // on this path.
                setPressed(true);
                // Returns true even if the start fails, so the rest of the gesture still arrives
                // here; recording then stays false and the release does nothing.
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // getY is measured from the view's top, so values above the button are
                    // negative; with 150 px, a finger at y = -200 means cancel.
                    boolean cancel = event.getY() < -cancelDistance;
                    // The text changes only when the finger crosses the threshold, not on every
                    // move.
                    if (cancel != cancelling) {
                        cancelling = cancel;
                        setText(cancel ? "松开手指，取消发送" : "松开 结束");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (recording) {
                    finishRecord(cancelling);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (recording) {
                    // A gesture taken away by the system always discards the take.
                    finishRecord(true);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRecord() {
        if (!hasRecordPermission()) {
            return;
        }
        audioRecorder.ready();
        // A failed start leaves recording false, so no timer is posted and the release is ignored.
        if (!audioRecorder.start()) {
            Toast.makeText(getContext(), "录音启动失败，请检查麦克风权限", Toast.LENGTH_SHORT).show();
            return;
        }
        recording = true;
        cancelling = false;
        startTime = SystemClock.uptimeMillis();
        setText("松开 结束");
        postDelayed(maxTimeReached, MAX_TIME);
    }

    /**
     * Ends the take; a cancelled or too short one is deleted, any other goes to the listener.
     */
    private void finishRecord(boolean cancel) {
        // Removed first so the timer cannot end the same take a second time.
        removeCallbacks(maxTimeReached);
        // State and text are reset before stop, so the button returns to idle even if stop fails.
        recording = false;
        cancelling = false;
        setText(idleText);
        boolean ok = audioRecorder.stop();
        // When stop fails, the file is neither deleted nor delivered.
        if (!ok) {
            return;
        }
        if (cancel) {
            audioRecorder.deleteOldFile();
            return;
        }
        if (SystemClock.uptimeMillis() - startTime < MIN_TIME) {
            audioRecorder.deleteOldFile();
            Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
            return;
        }
        if (recordListener != null) {
            // Without a listener the finished file is kept but goes nowhere.
            recordListener.recordEnd(audioRecorder.getFilePath());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recording) {
            finishRecord(true);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Asks for the microphone when it has not been granted; the next press records then.
     */
    private boolean hasRecordPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // requestPermissions needs an Activity, and the view's context may be a wrapper around
        // one.
        Activity activity = findActivity(getContext());
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        } else {
            Toast.makeText(getContext(), "需要录音权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    static Activity findActivity(Context context) {
        // Unwraps the chain of base contexts until an Activity turns up; an application context or
        // any non-wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

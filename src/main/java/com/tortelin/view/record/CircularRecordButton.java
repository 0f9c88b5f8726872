package com.tortelin.view.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

/**
 * Round tap-to-record button: a tap starts a take, another tap ends it. While recording, a ring
 * round the button fills with the time used of the one minute a take may last; at the minute the
 * take ends by itself. Status: 0 nothing recorded, 1 recording, 2 a take has been recorded.
 */
public class CircularRecordButton extends View {

    public interface RecordListener {
        /**
         * Asked before a take starts; false keeps the button from recording.
         */
        boolean beforeRecordStart();

        void recordStart();

        /**
         * @param recordFileName the finished take, or "" when nothing usable was recorded
         */
        void recordEnd(String recordFileName);
    }

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_RECORDING = 1;
    private static final int STATUS_RECORDED = 2;

    private static final long MAX_TIME = 60 * 1000;
    private static final long TICK = 100;
    private static final int REQUEST_RECORD_AUDIO = 0x5246;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float ringWidth;

    private AudioRecorder audioRecorder;
    private RecordListener recordListener;
    private int status = STATUS_IDLE;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (status != STATUS_RECORDING) return;
            if (SystemClock.uptimeMillis() - startTime >= MAX_TIME) {
                stopRecord();
            } else {
                invalidate();
                postDelayed(this, TICK);
            }
        }
    };

    public CircularRecordButton(Context context) {
        this(context, null);
    }

    public CircularRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFF23C3C);
        innerPaint.setColor(0xFFF23C3C);
        setClickable(true);
        setContentDescription("录音");
    }

    public void setAudioRecord(AudioRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (status == STATUS_RECORDING) {
            stopRecord();
        } else if (recordListener == null || recordListener.beforeRecordStart()) {
            startRecord();
        }
        return true;
    }

    /**
     * Starts a new take; a take recorded before is deleted, since this one replaces it.
     */
    public void startRecord() {
        if (audioRecorder == null || status == STATUS_RECORDING || !hasRecordPermission()) {
            return;
        }
        if (status == STATUS_RECORDED) {
            audioRecorder.deleteOldFile();
            status = STATUS_IDLE;
        }
        audioRecorder.ready();
        if (!audioRecorder.start()) {
            Toast.makeText(getContext(), "录音启动失败，请检查麦克风权限", Toast.LENGTH_SHORT).show();
            return;
        }
        status = STATUS_RECORDING;
        startTime = SystemClock.uptimeMillis();
        invalidate();
        if (recordListener != null) {
            recordListener.recordStart();
        }
        postDelayed(tick, TICK);
    }

    /**
     * Ends the take and hands it to the listener.
     */
    public void stopRecord() {
        if (status != STATUS_RECORDING) {
            return;
        }
        removeCallbacks(tick);
        boolean ok = audioRecorder.stop();
        status = ok ? STATUS_RECORDED : STATUS_IDLE;
        invalidate();
        if (recordListener != null) {
            recordListener.recordEnd(ok ? audioRecorder.getFilePath() : "");
        }
    }

    /**
     * Back to "nothing recorded", e.g. once the take has been saved; the file is left alone.
     */
    public void resetStatus() {
        if (status == STATUS_RECORDING) {
            removeCallbacks(tick);
            audioRecorder.stop();
        }
        status = STATUS_IDLE;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRecord();
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= ringWidth * 2) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (size - ringWidth) / 2f;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (status == STATUS_RECORDING) {
            float share = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) MAX_TIME);
            rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(rect, -90, 360f * share, false, progressPaint);
            // A rounded square: tap to stop.
            float half = radius * 0.35f;
            rect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(rect, half * 0.25f, half * 0.25f, innerPaint);
        } else {
            // A full dot: tap to record.
            canvas.drawCircle(cx, cy, radius * 0.7f, innerPaint);
        }
    }

    /**
     * Asks for the microphone when it has not been granted; the next tap records then.
     */
    private boolean hasRecordPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        Activity activity = RecordButton.findActivity(getContext());
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        } else {
            Toast.makeText(getContext(), "需要录音权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}

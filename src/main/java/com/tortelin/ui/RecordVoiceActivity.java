/*
 * Records a voice clip up to a time limit, lets the user play it back, and passes the file path to
 * a static callback on submit, or an empty string if the screen closes without one. launcher
 * stores the callback and the limit, and the start button toggles recording after the microphone
 * and storage permissions are granted. While recording, recordTimeListener polls every 10 ms to
 * refresh the elapsed time and the volume line, and stops at the limit. playTimeListener does the
 * same during playback against the player's duration. onDestroy stops any live recording, releases
 * the player and reports an empty path unless a submit already did.
 */
package com.tortelin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.tortelin.R;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.view.RecordButton;
import com.tortelin.framework.view.voice.VoiceLineView;
import com.tortelin.util.L;
import com.tortelin.util.To;
import com.tortelin.view.record.AudioRecorder;

import java.util.List;

@Layout(R.layout.activity_record_voice)
public class RecordVoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Limit in milliseconds; this initial 5000 is always replaced in onCreate.
     */
    private long maxTime = 5000;
    private RecordButton start;
    private View submit, play, back;
    private VoiceLineView voiceLineView;
    /**
     * One handler runs both timers, so removeCallbacksAndMessages(null) in the stop paths cancels
     * recording and playback polling together.
     */
    private BaseHandler handler;
    /**
     * Created with the activity, reset before each playback and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private AudioRecorder audioRecorder;
    /**
     * Static so launcher can set it before the activity exists. It is called once, with the path
     * on submit or with an empty string from onDestroy.
     */
    public static RecordAudioCallback callback;
    /**
     * Shared start time for the recording and playback timers, reset whenever either one starts.
     */
    private long startTime;
    private TextView recordTime, playDesc;
    private ImageView playIcon;


    private Runnable recordTimeListener = new Runnable() {
        @Override
        public void run() {
            updateRecordTime();
            // The amplitude is divided by 100 and truncated; for example 3250 becomes 32.5 and
            // then 32.
            double ratio = audioRecorder.getAmplitude() / 100.0;
            voiceLineView.setVolume((int) ratio);
            long diff = System.currentTimeMillis() - startTime;
            L.i("录制时长", diff + "");
            // The check is strictly greater and runs on a 10 ms tick, so with a 30000 ms limit
            // recording stops on the first tick after 30 s, slightly past the limit.
            if (maxTime < diff) {
                stopRecord();
            } else {
                handler.postDelayed(this, 10);
            }
        }
    };

    private Runnable playTimeListener = new Runnable() {
        @Override
        public void run() {
            updateRecordTime();
            // getDuration is in milliseconds and is compared with the wall-clock time since
            // startPlay set startTime.
            if (mediaPlayer.getDuration() < System.currentTimeMillis() - startTime) {
                stopPlay();
            } else {
                handler.postDelayed(this, 10);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_voice);
        start = (RecordButton) findViewById(R.id.btn_start);
        submit = findViewById(R.id.btn_submit);
        play = findViewById(R.id.btn_play);
        voiceLineView = (VoiceLineView) findViewById(R.id.vlv_record);
        recordTime = (TextView) findViewById(R.id.tv_record_time);
        playIcon = (ImageView) findViewById(R.id.icon_play);
        playDesc = (TextView) findViewById(R.id.tv_play_desc);
        back = findViewById(R.id.iv_back);
        start.setOnClickListener(this);
        submit.setOnClickListener(this);
        play.setOnClickListener(this);
        back.setOnClickListener(this);

        // Falls back to 30000 ms when the extra is missing, although launcher always supplies it.
        maxTime = getIntent().getLongExtra("max_time", 30 * 1000);

        audioRecorder = new AudioRecorder();
        handler = new BaseHandler(this);
    }

    public static void launcher(Activity activity, long maxTime, RecordAudioCallback callback) {
        Intent intent = new Intent(activity, RecordVoiceActivity.class);

        Bundle bundle = new Bundle();
        bundle.putLong("max_time", maxTime);
        intent.putExtras(bundle);
        RecordVoiceActivity.callback = callback;
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, which stops both timers before
        // the recorder and player are torn down.
        handler.removeCallbacksAndMessages(null);
        if (isRecord) {
            isRecord = false;
            audioRecorder.stop();
        }
        mediaPlayer.release();
        // closed without submitting a recording
        if (!hasResult) {
            // An empty path tells the caller that the screen closed without a submitted recording.
            callback.onReturn("");
        }
        super.onDestroy();
    }

    @Override
    protected void initState() {
        super.initState();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                actionRecord();
                break;
            case R.id.btn_submit:
                // Playback is stopped before the path is handed over. Setting hasResult keeps
                // onDestroy from calling the callback a second time.
                stopPlay();
                callback.onReturn(audioRecorder.getFilePath());
                hasResult = true;
                finish();
                break;
            case R.id.btn_play:
                actionPlay();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * True from the permission-granted start until stopRecord or onDestroy, and read by
     * actionRecord to choose start or stop.
     */
    private boolean isRecord = false;

    private void actionRecord() {
        if (!isRecord) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    private void stopRecord() {
        // Submit and play appear again only after a recording ends. start.toogle flips the button
        // back, and clearing the handler ends the polling.
        submit.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);
        isRecord = false;
        audioRecorder.stop();
        start.toogle();
        handler.removeCallbacksAndMessages(null);
    }

    private void startRecord() {
        // Hidden for as long as recording may be running. startRecord also stops playback first,
        // which clears any pending handler work.
        submit.setVisibility(View.INVISIBLE);
        play.setVisibility(View.INVISIBLE);
        stopPlay();
        // The old file is deleted before the permission request and again after ready.
        audioRecorder.deleteOldFile();
        AndPermission.with(this).permission(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).
                callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        audioRecorder.ready();
                        audioRecorder.deleteOldFile();

                        // Set just before the recorder starts, so the elapsed time and the limit
                        // are measured from here.
                        startTime = System.currentTimeMillis();
                        audioRecorder.start();
                        start.toogle();
                        resetRecordTime();
                        // Kept for playback, so play always uses the most recently started
                        // recording.
                        filePath = audioRecorder.getFilePath();
                        isRecord = true;
                        handler.removeCallbacksAndMessages(recordTimeListener);
                        handler.post(recordTimeListener);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // On denial nothing starts, isRecord stays false, and submit and play stay
                        // hidden.
                        To.s("您拒绝了权限,录音功能不可用");
                    }
                }).start();
    }


    private String filePath;

    private void actionPlay() {
        if (mediaPlayer.isPlaying()) {
            stopPlay();
        } else {
            startPlay();
        }
    }

    private void startPlay() {
        resetRecordTime();
        // reset returns the player to idle, so setDataSource can be called again on every
        // playback.
        mediaPlayer.reset();

        startTime = System.currentTimeMillis();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    playIcon.setImageResource(R.drawable.btn_record_pause);
                    playDesc.setText("停止");
                    handler.post(playTimeListener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void stopPlay() {
        mediaPlayer.stop();
        playIcon.setImageResource(R.drawable.btn_record_play);
        playDesc.setText("播放");
        // This also removes recordTimeListener and any other pending work on the shared handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void updateRecordTime() {
        // Converts elapsed milliseconds to hundredths of a second for setRecordTime.
        setRecordTime((System.currentTimeMillis() - startTime) / 10);
    }

    private void setRecordTime(long time) {
        // For example, 7345 hundredths (73.45 s) give ss = 73 % 60 = 13 and mm = 7345 / 6000 = 1,
        // which displays "01:13". Minutes wrap after 59.
        long ss = time / 100 % 60;
        long mm = time / (100 * 60) % 60;
        String str = String.format("%02d", mm) + ":" + String.format("%02d", ss);
        recordTime.setText(str);
    }

    private void resetRecordTime() {
        recordTime.setText("00:00");
    }

    /**
     * Set only by the submit button and checked in onDestroy.
     */
    boolean hasResult = false;


    /**
     * Receives the submitted file path, or an empty string when the screen closes without a
     * submit.
     */
    public interface RecordAudioCallback {
        void onReturn(String mp3Path);
    }

}

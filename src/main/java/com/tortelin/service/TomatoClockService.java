/*
 * Runs a focus countdown as a started service. onStartCommand reads the length in minutes, starts
 * a CountDownTimer that ticks every second and loops background music, while the static
 * tomatoStatus records whether the clock is stopped, running or paused. Each tick stores the
 * remaining milliseconds and broadcasts them locally; a pause cancels the timer, and a resume
 * builds a new one from that stored remainder. Music fades in and out through delayed handler
 * messages, triggered by local broadcasts, phone calls and the end of the countdown. On finish it
 * sets a per-user flag, fades out, posts a completion notice and stops itself about a second
 * later.
 */
package com.tortelin.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.tortelin.R;
import com.tortelin.app.YdjyApplication;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.common.ALHandler;
import com.tortelin.framework.receiver.AnnotationLocalReceiver;
import com.tortelin.framework.report.ReportManager;
import com.tortelin.framework.report.bean.Report;
import com.tortelin.framework.util.IntentBuilder;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ActivityManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.ui.TomatoClockActivity;
import com.tortelin.util.FileUtils;
import com.tortelin.util.L;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okhttp3.Call;

public class TomatoClockService extends Service {

    /**
     * ID of the ongoing entry used by startForeground, keepNotification and updateNotification;
     * the finish notice uses 101 so it stays a separate entry.
     */
    private final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_TOMATO_FINISH = 101;

    /**
     * Focus length in whole minutes; onStartCommand multiplies it by 60 * 1000 and falls back to
     * 25 when the extra is absent.
     */
    public static final String EXTRA_TOMATO_LENGTH = "EXTRA_TOMATO_LENGTH";
    /**
     * Carries TimeUtils.getDownCount of the remaining milliseconds on every tick broadcast.
     */
    public static final String EXTRA_TICK_TIME = "EXTRA_TICK_TIME";

    public static final String ACTION_TOMATO_TICK = "ACTION_TOMATO_TICK";
    public static final String ACTION_TOMATO_FINISH = "ACTION_TOMATO_FINISH";
    public static final String ACTION_MUSIC_OPEN = "ACTION_MUSIC_OPEN";
    public static final String ACTION_MUSIC_CLOSE = "ACTION_MUSIC_CLOSE";
    public static final String ACTION_TOMATO_PAUSE = "ACTION_TOMATO_PAUSE";
    public static final String ACTION_TOMATO_RESUME = "ACTION_TOMATO_RESUME";

    /**
     * Prefix only; the user id is appended, so each logged-in user has a separate finish flag.
     */
    public static final String SPKEY_TOMATO_FINISH = "SPKEY_TOMATO_FINISH";

    private PowerManager.WakeLock mWakelock;
    /**
     * downloadMusic writes to a temporary name in the same folder and renames it to this path, so
     * a file exists here only after a download completed.
     */
    private final String SD_MUSIC_PATH = Config.FILE_PATH + "tomato/music.m4a";
    private final String MUSIC_DOWNLOAD_URL = Config.buildType == Config.BuildType.DEBUG
            ? "http://test.static.focusapp.example/audio/tomato/tomato_music.m4a"
            : "http://static.focusapp.example/audio/tomato/tomato_music.m4a";
    /**
     * System-stream level from before the first lowering; isSystemVolumnSaved keeps later calls
     * from overwriting it with an already lowered value.
     */
    public static int originalSystemVolumn;
    private static boolean isSystemVolumnSaved = false;

    private AnnotationLocalReceiver receiver;
    private CountDownTimer mCountDownTimer;
    /**
     * Remaining milliseconds, rewritten on each tick; resume starts a new timer from it. The
     * 15-minute default stays only when onStartCommand gets a null intent.
     */
    protected long tomatoLeftMils = 15 * 60 * 1000;
    protected MediaPlayer mediaPlayer = new MediaPlayer();
    protected Notification notification;
    protected NotificationManager notificationManager;


    public static boolean isMusicOn = true;
    /**
     * Current player volume, stepped by 0.1 by the handler's fade messages.
     */
    private float volumn = 1f;


    /**
     * Each sender removes the opposite volume code before posting its own, so a fade-in and a
     * fade-out never chain at the same time.
     */
    private static final int WHAT_VOLUMN_DOWN = 101;
    private static final int WHAT_VOLUMN_UP = 102;
    private static final int WHAT_STOP_SERVICE = 103;
    protected MyHandler handler = new MyHandler(this);

    /**
     * Static, so it outlives a single service instance; onCreate and onDestroy both reset it to
     * stop.
     */
    public static int tomatoStatus = TomatoStatus.stop;
    /**
     * Static so only one download runs at a time, even across service restarts.
     */
    private static boolean isDownloading = false;

    private PhoneStatReceiver phoneStatReceiver = new PhoneStatReceiver();
    /**
     * Set only when a call paused the clock, so the call-ended branch resumes those pauses and
     * never one the user chose.
     */
    private boolean isPauseByCall = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Static values can survive from an earlier instance in the same process, so they are
        // reset here.
        tomatoStatus = TomatoStatus.stop;
        isMusicOn = true;
        // Routes the local broadcasts named in @OnReceive below to onReceive; unregistered in
        // onDestroy.
        receiver = AnnotationLocalReceiver.bind(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // These system broadcasts go to PhoneStatReceiver; the matching unregisterReceiver is in
        // onDestroy.
        this.registerReceiver(phoneStatReceiver, filter);
        // A partial wake lock held for the whole service life keeps the CPU awake so ticks
        // continue with the screen off; onDestroy releases it.
        acquireWakeLock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tomatoStatus = TomatoStatus.stop;
        isMusicOn = true;
        // stop() throws if the player never reached a playable state, for example when setting its
        // data source failed, so release happens after that try.
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
        }
        mediaPlayer.release();
        stopForeground(true);
        // 注销上面的Receiver
        if (receiver != null) {
            receiver.unregister();
        }
        // Dropping pending messages keeps fade steps and the delayed stopSelf from running after
        // the player has been released.
        handler.removeCallbacksAndMessages(null);
        resetSystemVolumn();
        unregisterReceiver(phoneStatReceiver);
        if (mWakelock != null)
            mWakelock.release();
        // Cancelled so onFinish cannot fire on a destroyed service.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; control comes only through start intents and local broadcasts.
        return null;
    }

    /**
     * service启动的入口
     * <p/>
     * 获取tomato的时长并启动倒计时
     * 初始化音乐相关
     * 对MediaPlayer进行准备，成功以后，开始播放并启动前台notification
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //如果是开始
        if (tomatoStatus == TomatoStatus.stop) {
            //以下是对service的一些初始化内容
            // 1.如果service是从Activity传过来，则获取相应的时间值tomatoLeftMills，否则使用默认的15min
            if (intent != null) {
                // Example: an extra of 15 gives 15 * 60 * 1000 = 900000 ms.
                tomatoLeftMils = intent.getIntExtra(EXTRA_TOMATO_LENGTH, 25) * 60 * 1000;
            }
            //------------------------------begin------------------------------
            //打印日志的调试模式下缩短时长
            if (L.isPrintLog()) {
                //15min改为10s，25min改为2min
                if (tomatoLeftMils == 15 * 60 * 1000)
                    tomatoLeftMils = 10 * 1000;
                if (tomatoLeftMils == 25 * 60 * 1000)
                    tomatoLeftMils = 2 * 60 * 1000;

                // Removes log files from an earlier run, so the per-minute files from writeLogFile
                // describe only this countdown.
                cleanLogFile();
            }
            //------------------------------end------------------------------
            //2.设置当前的Tomato Clock为运行的(中)状态
            tomatoStatus = TomatoStatus.clocking;
            //3.使用上面获取的tomatoLeftInMills启动倒计时(这里重点要看下面的方法startCountDownTimer())
            startCountDownTimer();
            //4.开启music的播放
            try {
                //读取专注的music
                if (new File(SD_MUSIC_PATH).exists()) {
                    //1.如果sdcard上的完整版存在，则使用路径作为音频的路径
                    mediaPlayer.setDataSource(SD_MUSIC_PATH);
                    if (L.isPrintLog()) {
                        To.s("播放完全版音乐");
                    }
                } else {
                    //否则获取Assets文件夹下的“ocean_part.m4a”音频文件
                    if (L.isPrintLog()) {
                        To.s("播放删减版音乐");
                    }
                    // The trimmed asset is used when the full file is missing; the download
                    // started below can only take effect on a later start, because the data source
                    // is already set.
                    AssetFileDescriptor afd = getAssets().openFd("ocean_part.m4a");
                    //mediaPlayer设置DataSource
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    //关闭AssetFileDescriptor
                    afd.close();
                    //------------------------------begin------------------------------
                    //前面播放了删减版的音乐，此处异步下载完整版并改名成可以启用的完整版
                    downloadMusic();
                    //------------------------------end------------------------------
                }
                //尽可能快的准备播放音频
                mediaPlayer.prepare();
                //音频播放准备好的监听器设置
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // When invoked, lowers the system and music streams, starts playback, and then
                    // moves the service to the foreground; this is also where the notification
                    // field that keepNotification reposts gets set.
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        setSystemVolumn(true);
                        try {
                            //在mediaPlayer准备好以后，设置其监听里是为null，开始进行音频的播放
                            mediaPlayer.setOnPreparedListener(null);
                            mediaPlayer.start();
                        } catch (Exception e) {

                        }
                        // notification
                        notification = getNotification("正在专注...");
                        //启动前台的service
                        startForeground(NOTIFICATION_ID, notification);
                    }
                });
                //播放完成的监听
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // Restarts the track only while clocking, so after a pause or finish it stays
                    // stopped at its end.
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //播放完成后如果仍在专注中，重新播放音乐
                        if (tomatoStatus == TomatoStatus.clocking) {
                            try {
                                mediaPlayer.start();
                            } catch (Exception e) {

                            }
                        }
                    }
                });

            } catch (Exception e) {
                // A failure in music setup is only logged; the countdown already started keeps
                // running without music.
                L.e(e);
            }
        }
        //如果当前是暂停的状态
        if (tomatoStatus == TomatoStatus.pause) {
            tomatoResume();
        }

        return super.onStartCommand(intent, START_FLAG_RETRY, startId);
    }


    /**
     * 使用tomatoLeftMils启动倒计时，每秒广播剩余时间，结束时发出完成通知并停止service
     */
    private void startCountDownTimer() {
        // Built from the current remainder: pausing with 600000 ms left and resuming gives a new
        // 600000 ms timer with 1000 ms ticks.
        mCountDownTimer = new CountDownTimer(tomatoLeftMils, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Stored because tomatoPause cancels this timer and tomatoResume reads the
                    // value back.
                    tomatoLeftMils = millisUntilFinished;
                    LocalBroadcastUtils.sendLocalBroadcase(new IntentBuilder(ACTION_TOMATO_TICK).
                            put(EXTRA_TICK_TIME, TimeUtils.getDownCount(tomatoLeftMils)).build());
                    // Reposts the foreground notification each second; does nothing while
                    // notification is still null.
                    keepNotification();
                    //调试模式下写入日志文件
                    writeLogFile();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {
                try {
                    tomatoStatus = TomatoStatus.stop;

                    // The flag is written only for a logged-in user; removeTomatoNotConfirm clears
                    // it again.
                    if (AcM.get().isLogin()) {
                        SpUtils.putBoolean(SPKEY_TOMATO_FINISH + AcM.get().getUser().appUserVo.userId, true);
                    }
                    LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_TOMATO_FINISH));
                    // A running fade-in is cancelled so it cannot undo the fade-out; the fade from
                    // full volume takes about ten 100 ms steps, roughly the 1000 ms before
                    // stopSelf.
                    handler.removeMessages(WHAT_VOLUMN_UP);
                    handler.sendEmptyMessageDelayed(WHAT_VOLUMN_DOWN, 100);
                    handler.sendEmptyMessageDelayed(WHAT_STOP_SERVICE, 1000);
                    showFinishNotification();
                } catch (Exception e) {

                }
            }
        };
        mCountDownTimer.start();
    }


    private void acquireWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            mWakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TomatoClockService");
            // Acquired with no timeout; held until onDestroy.
            mWakelock.acquire();
        } catch (Exception e) {
        }

    }

    private void downloadMusic() {
        // wifi下进行更新，也只有wifi情况下会走到下载的环节
        if (!isDownloading && NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
            isDownloading = true;
            // Written under a temporary name so a partial file is never picked up as the full
            // track.
            HttpUtils.getInstance().doGet(null, MUSIC_DOWNLOAD_URL, new FileCallBack(Config.FILE_PATH + "tomato/", "music_downloading.m4a") {
                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                    // Cleared on failure so a later start can try again.
                    isDownloading = false;
                }

                @Override
                public void onCanceled(Call call, Exception e, int id) {
                    isDownloading = false;
                }

                @Override
                public void onResponse(File response, int id) throws Exception {
                    isDownloading = false;
                    if (response != null) {
                        // Moves the finished file to the path onStartCommand checks.
                        response.renameTo(new File(SD_MUSIC_PATH));
                    }
                }

                @Override
                public void inProgress(int progress, long total, int id) {
                    L.i(progress + "%");
                }
            }, null);
        }
    }

    /**
     * Called with false on screen off, which lowers only the system stream and leaves music
     * untouched.
     */
    public static void setSystemVolumn(boolean setMusicVolumn) {
        try {
            AudioManager audioManager = (AudioManager) YdjyApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            // Saves the system volume once, until resetSystemVolumn restores it. The new levels use
            // integer division: with a maximum of 7 the system stream becomes 1, and with a music
            // maximum of 15 the music stream becomes 7.
            if (!isSystemVolumnSaved) {
                originalSystemVolumn = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                isSystemVolumnSaved = true;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) / 5, 0);
            if (setMusicVolumn)
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Clears the saved flag so the next setSystemVolumn captures a fresh original level.
     */
    public static void resetSystemVolumn() {
        try {
            AudioManager audioManager = (AudioManager) YdjyApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, originalSystemVolumn, 0);
            isSystemVolumnSaved = false;
        } catch (Exception e) {

        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TomatoStatus.clocking, TomatoStatus.pause, TomatoStatus.stop})
    public @interface TomatoStatus {
        int stop = 0, clocking = 1, pause = 2;
    }

    // ****************************** music ***********************************//

    @OnReceive({ACTION_MUSIC_OPEN, ACTION_MUSIC_CLOSE, ACTION_TOMATO_PAUSE, ACTION_TOMATO_RESUME})
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            // Music open and close take effect only while clocking; while paused or stopped they
            // are ignored and isMusicOn is unchanged.
            case ACTION_MUSIC_OPEN:
                if (tomatoStatus == TomatoStatus.clocking) {
                    handler.removeMessages(WHAT_VOLUMN_DOWN);
                    handler.sendEmptyMessageDelayed(WHAT_VOLUMN_UP, 100);
                    isMusicOn = true;
                }
                break;

            case ACTION_MUSIC_CLOSE:
                if (tomatoStatus == TomatoStatus.clocking) {
                    handler.removeMessages(WHAT_VOLUMN_UP);
                    handler.sendEmptyMessageDelayed(WHAT_VOLUMN_DOWN, 100);
                    isMusicOn = false;
                }
                break;
            // tomatoPause and tomatoResume check the status themselves, so these calls are no-ops
            // from the wrong state.
            case ACTION_TOMATO_PAUSE:
                tomatoPause();
                break;
            case ACTION_TOMATO_RESUME:
                tomatoResume();
                break;
        }
    }


    /**
     * Performs fade steps on the service given to ALHandler; each step posts itself again after
     * 100 ms until its bound is reached.
     */
    private static class MyHandler extends ALHandler<TomatoClockService> {

        public MyHandler(TomatoClockService l) {
            super(l);
        }

        @Override
        public void hanldeMessage(Message msg, TomatoClockService l) {
            switch (msg.what) {
                case WHAT_VOLUMN_DOWN:
                    // From 1.0 each step subtracts 0.1; once below 0.1 it is set to 0.01, which
                    // fails the > 0.01 check and ends the chain after about ten steps.
                    if (l.volumn > 0.01f) {
                        l.volumn -= 0.1f;
                        if (l.volumn < 0.1f)
                            l.volumn = 0.01f;
                        try {
                            l.mediaPlayer.setVolume(l.volumn, l.volumn);
                        } catch (Exception e) {

                        }
                        sendEmptyMessageDelayed(WHAT_VOLUMN_DOWN, 100);
                    }
                    break;
                case WHAT_VOLUMN_UP:
                    // A fade-in also restarts a player that stopped at the end of the track or has
                    // not started yet.
                    if (!l.mediaPlayer.isPlaying()) {
                        try {
                            l.mediaPlayer.start();
                        } catch (Exception e) {

                        }
                    }
                    // Rises by 0.1 per step until it reaches 1; from 0.01 that is about ten steps.
                    if (l.volumn < 1f) {
                        l.volumn += 0.1f;
                        try {
                            l.mediaPlayer.setVolume(l.volumn, l.volumn);
                        } catch (Exception e) {

                        }
                        sendEmptyMessageDelayed(WHAT_VOLUMN_UP, 100);
                    }
                    break;

                case WHAT_STOP_SERVICE:

                    // Posted 1000 ms after onFinish so the fade-out can run first.
                    l.stopSelf();

                    break;
            }
        }
    }

    /**
     * Handles the system broadcasts registered in onCreate, and reads and writes the service's
     * pause state directly.
     */
    private class PhoneStatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // State 1 is reported as plugged in; any other value, including the default 0
                    // when the extra is missing, counts as unplugged.
                    int state = intent.getIntExtra("state", 0);
                    ReportManager.get().insertReport(new Report(state == 1 ? "TOMATO_CLOCK_EAR_PHONE_IN" : "TOMATO_CLOCK_EAR_PHONE_OUT"));
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    Activity topActivity = ActivityManager.get().getTopActivity();
                    // Lowers only the system stream, and only while clocking with
                    // TomatoClockActivity on top.
                    if (tomatoStatus == TomatoStatus.clocking && topActivity != null && topActivity instanceof TomatoClockActivity)
                        setSystemVolumn(false);
                    break;
                case Intent.ACTION_NEW_OUTGOING_CALL:
                    if (tomatoStatus == TomatoStatus.clocking) {
                        ReportManager.get().insertReport(new Report("TOMATO_CLOCK_PAUSE_BY_SYSTEM"));
                        tomatoPause();
                        isPauseByCall = true;
                    }
                    break;
                // Handles ACTION_PHONE_STATE_CHANGED, the only other registered action, by
                // querying the current call state; an off-hook state matches no case, so the clock
                // stays paused until the call state returns to idle.
                default:
                    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    switch (telephony.getCallState()) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            if (tomatoStatus == TomatoStatus.clocking) {
                                ReportManager.get().insertReport(new Report("TOMATO_CLOCK_PAUSE_BY_SYSTEM"));
                                tomatoPause();
                                isPauseByCall = true;
                            }
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            // Resumes only a pause caused by a call, then clears the marker.
                            if (tomatoStatus == TomatoStatus.pause && isPauseByCall) {
                                tomatoResume();
                                isPauseByCall = false;
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Only a running clock can pause; tomatoLeftMils keeps the value from the last tick.
     */
    private void tomatoPause() {
        if (tomatoStatus == TomatoStatus.clocking) {
            tomatoStatus = TomatoStatus.pause;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            updateNotification("专注已暂停");
            if (isMusicOn) {
                handler.removeMessages(WHAT_VOLUMN_UP);
                // A delay of 0 starts the fade-out at once.
                handler.sendEmptyMessageDelayed(WHAT_VOLUMN_DOWN, 0);
            }
        }
    }

    /**
     * Only a paused clock resumes; the new timer starts from the stored remainder.
     */
    private void tomatoResume() {
        if (tomatoStatus == TomatoStatus.pause) {
            tomatoStatus = TomatoStatus.clocking;
            startCountDownTimer();
            updateNotification("正在专注...");
            if (isMusicOn) {
                handler.removeMessages(WHAT_VOLUMN_DOWN);
                handler.sendEmptyMessageDelayed(WHAT_VOLUMN_UP, 100);
            }
        }
    }

    // ****************************** notification ***********************************//

    protected NotificationManager getNotificationManager() {
        // Looked up once and cached for later calls.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private Notification getNotification(String text) {
        // Tapping opens TomatoClockActivity; request code 0 with FLAG_UPDATE_CURRENT makes
        // repeated calls reuse one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, TomatoClockActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle("书香小屋")
                .setContentText(text)
                .setContentIntent(pendingIntent).setOngoing(true);
        // build() exists from API 16; older devices use getNotification().
        return Build.VERSION.SDK_INT >= 16 ? builder.build() : builder.getNotification();
    }

    private void updateNotification(String text) {
        // Replaces the text of the ongoing entry but leaves the notification field unchanged.
        getNotificationManager().notify(NOTIFICATION_ID, getNotification(text));
    }

    protected void keepNotification() {
        if (notification != null) {
            getNotificationManager().notify(NOTIFICATION_ID, notification);
        }
    }

    private void showFinishNotification() {
        // Shown only when the foreground activity count is zero or less; otherwise the finish
        // broadcast alone reaches the open screen.
        if (YdjyApplication.foregroundActivityCount <= 0) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // Acquired and released at once; ACQUIRE_CAUSES_WAKEUP turns the screen on briefly for
            // the notice.
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "screen_wake");
            wl.acquire();
            wl.release();

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(TomatoClockService.this, TomatoClockActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(TomatoClockService.this);
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("书香小屋").setContentText("你真棒！完成了一次专注学习，快来领取番茄~")
                    .setTicker("你真棒！完成了一次专注学习，快来领取番茄~").setContentIntent(pendingIntent);
            try {
                Notification n = Build.VERSION.SDK_INT >= 16 ? builder.build() : builder.getNotification();
                // A separate ID means stopForeground(true) in onDestroy, which removes the ongoing
                // entry, leaves this notice in place.
                getNotificationManager().notify(NOTIFICATION_ID_TOMATO_FINISH, n);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Clears the flag that onFinish set for the current user; does nothing when nobody is logged
     * in.
     */
    public static void removeTomatoNotConfirm() {
        if (AcM.get().isLogin()) {
            SpUtils.putBoolean(SPKEY_TOMATO_FINISH + AcM.get().getUser().appUserVo.userId, false);
        }
    }

    private void cleanLogFile() {
        String path = Config.FILE_PATH + "tomatoLog/";
        File file = new File(path);
        if (file.exists()) {
            FileUtils.deleteFile(file);
        }
    }

    private void writeLogFile() {
        if (L.isPrintLog()) {
            // One file per remaining whole minute, by integer division: 90000 ms gives "1.txt", so
            // every tick in the same minute writes to one file.
            FileUtils.writeFileData(Config.FILE_PATH + "tomatoLog/", tomatoLeftMils / 60000 + ".txt", "tick...", false);
        }
    }
}

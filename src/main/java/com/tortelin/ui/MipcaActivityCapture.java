/*
 * Scans a barcode through the camera preview and, when the decoded text passes ISBN checks, looks
 * the book up remotely and opens the scan result screen. onResume takes a bright-screen wake lock
 * and, on the first showing, wires the preview surface. Once surfaceCreated reports a surface,
 * initCamera opens the camera driver and builds the CaptureActivityHandler, which calls back into
 * handleDecode with a result. handleDecode stops the preview, filters the text by length and ISBN
 * rules, and converts 10-digit codes to 13 digits. getBookInfoByISBN then either finishes into the
 * result screen or shows a retry dialog that restarts preview and decoding through the same
 * handler. onPause stops the handler, closes the camera driver and releases the wake lock.
 */
package com.tortelin.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tortelin.R;
import com.tortelin.bean.ISBNBookInfoResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ISBNUtils;
import com.tortelin.util.L;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.view.FamilyLibViewfinderView;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import zxing.camera.CameraManager;
import zxing.decoding.CaptureActivityHandler;
import zxing.decoding.InactivityTimer;
import zxing.view.CaptureView;

/**
 * 扫描页面
 */
@Layout(R.layout.activity_capture)
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, CaptureView {

    /**
     * Created in initCamera only when null, and nulled in onPause so the next camera start builds
     * a fresh one; the retry button in showScanAgain restarts decoding through it.
     */
    private CaptureActivityHandler handler;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; initSM uses it to choose between
     * opening the camera at once and waiting for the surfaceCreated callback.
     */
    private boolean hasSurface;
    private FamilyLibViewfinderView viewfinderView;
    /**
     * Reset to null in initSM and handed unchanged, together with characterSet, to the
     * CaptureActivityHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private MediaPlayer mediaPlayer;
    private boolean vibrate;
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Flash state; initSM turns the flash off when this is set, and no shown code sets it to true.
     */
    private boolean isOpen;

    private InactivityTimer inactivityTimer;
    private boolean playBeep;
    private PowerManager.WakeLock mWakeLock;
    /**
     * True until the first decode arrives; onResume re-runs initSM only while it is true, so after
     * handleDecode a return to this screen does not rewire the preview or the beep.
     */
    private boolean isfirst;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CameraManager must be initialised here, before the lifecycle and surface callbacks call
        // CameraManager.get().
        CameraManager.init(getApplication(), this);
        titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_back_title_selector));//更改返回按钮背景
        titleView.tv_title.setTextColor(ResourceUtils.getColor(R.color.white));
        titleView.diviver_bottom.setVisibility(View.GONE);
        viewfinderView = (FamilyLibViewfinderView) findViewById(R.id.viewfinder_view);
        isOpen = false;
        isfirst = true;
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void initState() {
        Window window = getWindow();
        // Full screen with, on API 21 and later, the layout drawn behind a transparent status bar
        // so the preview fills the whole window.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21) {
            // Clear translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new screen-bright lock is created and acquired on every resume; onPause releases it,
        // so each acquire is paired with one release.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        mWakeLock.acquire();
        if (isfirst) {
            initSM();
        }
    }

    private void initSM() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface already exists the camera opens immediately; otherwise surfaceCreated
        // opens it once the surface is ready.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }

        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode; silent and vibrate modes suppress it, while
        // vibration stays on.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        if (isOpen) {
            CameraManager.get().disableFlash();
            isOpen = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The decode handler is stopped and dropped before the camera driver is closed, so no
        // decoding step keeps running against a closed camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        if (mWakeLock != null)
            mWakeLock.release();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Prefix test on the 13-digit text, e.g. 9787111213826 passes while 6901234567892 fails.
     */
    private boolean isIsbn13(String ean) {
        return ean.startsWith("977") || ean.startsWith("978") || ean.startsWith("979");
    }

    @Override
    public void handleDecode(Result obj, Bitmap barcode) {
        // Clearing this means later onResume calls skip initSM.
        isfirst = false;
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        // Preview and viewfinder stay stopped until the retry button in showScanAgain restarts
        // them or the screen finishes.
        CameraManager.get().stopPreview();
        viewfinderView.setVisibility(View.GONE);
        final String resultString = obj.getText();
        // Only 10- or 13-character texts are ISBN candidates; any other length goes straight to
        // the retry dialog.
        if (resultString.length() == 10 || resultString.length() == 13) {
            if (ISBNUtils.CheckISBN(resultString)) {//验证ISBN规则
                if(resultString.length() == 13){
                    // A 13-digit code can pass the checksum yet carry a non-book prefix, so it is
                    // rejected here.
                    if(!isIsbn13(resultString)){//不满足ISBN13规则的，弹框
                        showScanAgain("这不是一本书哦！");
                    }else{
                        getBookInfoByISBN(resultString);//调接口
                    }
                }
                if(resultString.length() == 10) {
                    // getISBN13 returns an empty string when the first nine characters are not all
                    // digits, which leads to the unrecognised-code dialog.
                    String isbn13 = getISBN13(resultString);    //把ISBN10转换成ISBN13
                    if (!StringUtils.isEmpty(isbn13)) {
                        getBookInfoByISBN(isbn13);//调接口
                    }else {
                        showScanAgain("抱歉，ISBN码无法识别");
                    }
                }
            }else{
                showScanAgain("这不是一本书哦！");
            }
        }else{
            showScanAgain("这不是一本书哦！");
        }
    }

    private void getBookInfoByISBN(String isbn) {
        loadDialog.show();
        // The loading dialog shown here is dismissed in onNext or onError; the Disposable goes to
        // job, and the second argument 1 is passed as is.
        RemoteModel.instance().getBookInfoByISBN(isbn,1).subscribe(new Observer<ISBNBookInfoResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ISBNBookInfoResponse ret) {
                loadDialog.dismiss();
                if(ret != null){
                    // Codes 100 and -3 both open the result screen when data is present; -2
                    // reports a book that was already added; any other code reports a non-book.
                    if(ret.code == 100 || ret.code == -3){
                        if (ret.data != null) {
                            // The records list is passed as a raw ArrayList, and finish removes
                            // the scanner so back does not return to it.
                            FamilyLibScanResultActivity.startMe(MipcaActivityCapture.this, (ArrayList) ret.data.records);
                            finish();
                        }
                    }else if(ret.code == -2){
                        showScanAgain("这本书之前已经添加过啦!");
                    }else{
                        showScanAgain("这不是一本书哦!");
                    }
                }else {
                    showScanAgain("数据请求不成功");
                }
            }

            @Override
            public void onError(Throwable e) {
                 loadDialog.dismiss();
                showScanAgain("数据请求失败!");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Empty messages show no dialog. The retry button makes the viewfinder visible, restarts the
     * preview and asks the handler to resume decoding; any exception, such as a handler that
     * onPause has nulled, is only logged.
     */
    private void showScanAgain(String msg) {
        if (!StringUtils.isEmpty(msg))
            new AlertDialog(this).setTitle(msg).setPositiveButton("再试一次", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        viewfinderView.setVisibility(View.VISIBLE);
                        CameraManager.get().startPreview();
                        handler.restartPreviewAndDecode();
                    }catch (Exception e) {
                        L.e(e);
                    }
                }
            }).show();
    }

    // 将10位ISBN格式转换成13位ISBN格式
    private static String getISBN13(String ean) {
        // Keeps the first nine ISBN-10 digits behind 978 and recomputes the check digit, so a
        // trailing X in the ISBN-10 check position is never parsed. For example, 0306406152
        // becomes 978030640615; the digits at even positions sum to 27 and those at odd positions
        // to 22, so 27 + 22*3 = 93 and the check digit is 7, giving 9780306406157.
        try {
            // 如果不是10位ISBN的话，直接返回
            if (ean.length() != 10) {
                // Inputs that are not 10 characters long come back unchanged.
                return ean;
            }
            String isbn13 = "978";
            // 将原来的ISBN前9位拼凑到978后
            isbn13 += ean.substring(0, ean.length() - 1);
            // 计算校验码
            int s1 = 0;
            int s2 = 0;
            s1 = s1 + Integer.parseInt(isbn13.substring(0, 1));
            s1 = s1 + Integer.parseInt(isbn13.substring(2, 3));
            s1 = s1 + Integer.parseInt(isbn13.substring(4, 5));
            s1 = s1 + Integer.parseInt(isbn13.substring(6, 7));
            s1 = s1 + Integer.parseInt(isbn13.substring(8, 9));
            s1 = s1 + Integer.parseInt(isbn13.substring(10, 11));
            s2 = s2 + Integer.parseInt(isbn13.substring(1, 2));
            s2 = s2 + Integer.parseInt(isbn13.substring(3, 4));
            s2 = s2 + Integer.parseInt(isbn13.substring(5, 6));
            s2 = s2 + Integer.parseInt(isbn13.substring(7, 8));
            s2 = s2 + Integer.parseInt(isbn13.substring(9, 10));
            s2 = s2 + Integer.parseInt(isbn13.substring(11, 12));
            int it = s1 + s2 * 3;
            // The outer % 10 maps a remainder of 0 to check digit 0 rather than 10.
            int checksum = (10 - it % 10) % 10;
            // 返回新的ISBN13码
            isbn13 += checksum;
            return isbn13;
        } catch (Exception e) {
            // Any non-digit among the first nine characters makes parseInt throw, and the empty
            // result is treated as unrecognised by handleDecode.
            return "";
        }
    }


    /**
     * If openDriver throws, the error is only logged and no handler is created, so decoding does
     * not start.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            if (handler == null)
                handler = new CaptureActivityHandler(this, viewfinderView,decodeFormats, characterSet);
        } catch (Exception ioe) {
            L.e(ioe);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated surfaceCreated opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public CaptureActivityHandler getHandler() {
        return handler;
    }


    @Override
    public Rect getScanRect() {
        // Scan box 80% of the screen width with a 0.7 height ratio, centred horizontally, a
        // quarter of the spare height from the top plus 10dp. On a 1080x1920 screen with the 10dp
        // offset written as t, this gives width 864, height 604, and the rect (108, 329+t, 972,
        // 933+t).
        int width = (int) (DeviceUtils.getScreenWidth() * 0.8);
        int height = (int) (width * 0.7);
        int topOffset = DensityUtils.dp2px(10);
        int leftOffset = (DeviceUtils.getScreenWidth() - width) / 2;
        int topMargin = (DeviceUtils.getScreenHeight() - height) / 4;
        return new Rect(leftOffset, topMargin + topOffset, leftOffset + width, topMargin + height + topOffset);
    }

    @Override
    public int getDecodeType() {
        return 0;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // The player is built once and reused for later scans; if setDataSource or prepare throws
        // IOException it is left null, and playBeepSoundAndVibrate then skips the sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // Vibrates for VIBRATE_DURATION, i.e. 200 ms, on each decode.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds the finished beep so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}

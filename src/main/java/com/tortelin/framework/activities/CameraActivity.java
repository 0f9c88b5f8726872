/*
 * Runs a small state machine over the fields below: the camera opens in onResume, or after the
 * permission answer, and is released in onPause. The preview runs only while the camera is open,
 * the surface exists and no shot is waiting; openCamera and surfaceCreated both try to start it,
 * and whichever runs last succeeds. A photo or a finished recording sets resultPath and switches
 * the buttons to retake or use. The static callback is taken and cleared exactly once per screen:
 * by confirm for a used shot, otherwise by onDestroy as a cancel.
 */
package com.tortelin.framework.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.framework.view.camera.CameraLimit;
import com.tortelin.util.L;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen capture of one photo or one video with the back camera. The shutter takes a photo
 * (CameraLimit.ONLY_PICTURE) or starts and stops a recording (CameraLimit.ONLY_VIDEO); the shot
 * can then be retaken or used. "Use" hands the file path to the launcher's callback and returns
 * RESULT_OK with the path in {@link #EXTRA_RESULT_PATH}; leaving any other way reports onCancel
 * and RESULT_CANCELED. Files go to Config.FILE_PATH + "camera/".
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "CameraActivity";
    /**
     * Int extra holding a CameraLimit value; when it is missing the screen takes photos.
     */
    public static final String EXTRA_LIMIT = "EXTRA_CAMERA_LIMIT";
    /**
     * The result intent's extra: absolute path of the photo or video.
     */
    public static final String EXTRA_RESULT_PATH = "EXTRA_RESULT_PATH";
    /**
     * Request code of launcher's startActivityForResult.
     */
    public static final int REQUEST_CODE = 4301;

    /**
     * Kept apart from REQUEST_CODE so onRequestPermissionsResult can ignore other requests.
     */
    private static final int REQUEST_CODE_PERMISSION = 4302;
    /**
     * A recording stops by itself after this long.
     */
    private static final int MAX_VIDEO_MILLIS = 60 * 1000;

    /**
     * Called with the result once; set by launcher, as the callback cannot travel in the intent.
     * Each launch replaces the previous one.
     */
    private static CameraCallback callback;

    /**
     * Each screen calls at most one of these methods, and always from the main thread, because
     * confirm runs from a click and onDestroy sets delivered before it reports.
     */
    public interface CameraCallback {
        /**
         * Called only when the screen was launched with CameraLimit.ONLY_VIDEO; otherwise
         * onPictureReturn gets the path.
         */
        void onVideoReturn(String path);

        void onPictureReturn(String path);

        /**
         * The screen closed without a shot being used.
         */
        void onCancel();
    }

    /**
     * Opens the camera screen for a result.
     *
     * @param limit a {@link CameraLimit} value
     */
    public static void launcher(@NonNull Activity activity, int limit, @Nullable CameraCallback callback) {
        // The callback is stored before the activity starts, so it is already in place when
        // confirm or onDestroy reads it.
        CameraActivity.callback = callback;
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_LIMIT, limit);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private SurfaceView surfaceView;
    private ImageView ivPhoto;
    private TextView btnCapture, btnRetake, btnConfirm, tvRecordTime, tvHint;

    /**
     * Fixed in onCreate from the extra; it decides the permissions, the focus mode, the shutter's
     * behaviour and which callback method runs.
     */
    private boolean isVideo;
    private Camera camera;
    /**
     * Set and cleared by the SurfaceHolder callbacks; setPreviewDisplay needs a live surface, so
     * startPreview waits for it.
     */
    private boolean surfaceReady = false;
    /**
     * Guards startPreview and stopPreview against repeats. The picture callback clears it because
     * the camera ends its preview after a capture.
     */
    private boolean previewing = false;
    /**
     * Blocks a second shutter tap while a capture is in flight. releaseCamera resets it, because a
     * released camera never answers.
     */
    private boolean takingPicture = false;
    private MediaRecorder mediaRecorder;
    private boolean recording = false;
    private long recordStartMillis;
    /**
     * The shot waiting for retake or use; null while none.
     */
    private String resultPath;
    /**
     * True once the result has been reported, so onDestroy skips onCancel and a second confirm
     * does nothing.
     */
    private boolean delivered = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Refreshes the recording clock every 500 ms and stops rescheduling once recording is false.
     * For example, 75,400 ms elapsed shows "01:15".
     */
    private final Runnable recordTimeTicker = new Runnable() {
        @Override
        public void run() {
            if (!recording) return;
            tvRecordTime.setText(formatTime(System.currentTimeMillis() - recordStartMillis));
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_framework_camera);
        // Any limit other than ONLY_VIDEO's value, including a missing extra, gives photo mode.
        isVideo = getIntent().getIntExtra(EXTRA_LIMIT, CameraLimit.ONLY_PICTURE.getValue())
                == CameraLimit.ONLY_VIDEO.getValue();

        surfaceView = findViewById(R.id.sv_camera_preview);
        ivPhoto = findViewById(R.id.iv_camera_photo);
        btnCapture = findViewById(R.id.btn_camera_capture);
        btnRetake = findViewById(R.id.btn_camera_retake);
        btnConfirm = findViewById(R.id.btn_camera_confirm);
        tvRecordTime = findViewById(R.id.tv_camera_record_time);
        tvHint = findViewById(R.id.tv_camera_hint);
        findViewById(R.id.btn_camera_back).setOnClickListener(this);
        btnCapture.setOnClickListener(this);
        btnRetake.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        surfaceView.getHolder().addCallback(this);

        // Set first, so every exit except confirm returns RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        showCaptureState();
        // Without permission the camera is not opened here; onRequestPermissionsResult opens it
        // once the permissions are granted.
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, requiredPermissions(), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * The camera permission is always needed; audio is needed only for video, since the recorder
     * records from the CAMCORDER source.
     */
    private String[] requiredPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        if (isVideo) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    private boolean hasPermissions() {
        for (String permission : requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION) return;
        // Rechecks every permission instead of reading grantResults, so denying any one of them
        // closes the screen.
        if (hasPermissions()) {
            openCamera();
        } else {
            To.s(isVideo ? "请开启相机和录音权限" : "请开启相机权限");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasPermissions()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // A recording cut short by leaving the screen is thrown away.
        if (recording) {
            stopRecording(false);
        }
        // The camera is given up on every pause and reopened in onResume. A waiting result keeps
        // its preview stopped because openCamera checks resultPath.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick of the recording clock so it cannot run after the views are gone.
        handler.removeCallbacksAndMessages(null);
        if (!delivered) {
            delivered = true;
            // The static field is cleared before the call, so no later screen can fire this
            // callback again.
            CameraCallback cb = callback;
            callback = null;
            if (cb != null) {
                cb.onCancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishing leads to onPause, which discards any running recording, and then to onDestroy,
        // which reports onCancel.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_camera_back) {
            finish();
        } else if (id == R.id.btn_camera_capture) {
            // In video mode the shutter toggles: the first tap starts a recording and the next tap
            // keeps it.
            if (isVideo) {
                if (recording) {
                    stopRecording(true);
                } else {
                    startRecording();
                }
            } else {
                takePicture();
            }
        } else if (id == R.id.btn_camera_retake) {
            retake();
        } else if (id == R.id.btn_camera_confirm) {
            confirm();
        }
    }

    // ---- camera -----------------------------------------------------------------------------

    private void openCamera() {
        // Returns early when a camera is already open, because onResume and the permission answer
        // can both call this.
        if (camera != null) return;
        try {
            // Camera.open() returns null on a device without a back-facing camera, so the first
            // camera is tried instead.
            camera = Camera.open();
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
        } catch (RuntimeException e) {
            L.e(TAG, e);
            camera = null;
        }
        if (camera == null) {
            To.s("无法打开相机");
            finish();
            return;
        }
        // The same angle turns the preview on screen and is written into JPEGs through
        // setRotation.
        int orientation = backCameraOrientation();
        try {
            camera.setDisplayOrientation(orientation);
            Camera.Parameters parameters = camera.getParameters();
            // Photos are written upright for a portrait screen.
            parameters.setRotation(orientation);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is chosen only when the camera lists it; otherwise the camera's
            // default mode stays.
            String focusMode = isVideo ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            if (focusModes != null && focusModes.contains(focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // Keeps the camera's own settings.
            L.e(TAG, e);
        }
        // While a shot waits for retake or use, the preview stays off; retake starts it again.
        if (resultPath == null) {
            startPreview();
        }
    }

    /**
     * Degrees the back camera's image must turn to stand upright on a portrait screen; 90 on most
     * phones.
     */
    private static int backCameraOrientation() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Takes the first back-facing camera's sensor angle, matching the camera that
            // Camera.open() opens.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return info.orientation;
                }
            }
        } catch (RuntimeException e) {
            L.e(TAG, e);
        }
        return 90;
    }

    private void startPreview() {
        // Needs all three conditions; a call that arrives too early just returns, and the later of
        // openCamera or surfaceCreated starts the preview.
        if (camera == null || !surfaceReady || previewing) return;
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            L.e(TAG, e);
            To.s("相机预览失败");
        }
    }

    private void stopPreview() {
        if (camera == null || !previewing) return;
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            L.e(TAG, e);
        }
        // Cleared even if stopPreview threw, so the next startPreview is not blocked.
        previewing = false;
    }

    private void releaseCamera() {
        if (camera == null) return;
        stopPreview();
        camera.release();
        camera = null;
        takingPicture = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (resultPath == null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The preview is stopped while the surface goes away; surfaceCreated restarts it when the
        // surface returns.
        stopPreview();
    }

    // ---- photo ------------------------------------------------------------------------------

    private void takePicture() {
        // Ignores taps with no camera, during a capture, or while a shot is waiting.
        if (camera == null || takingPicture || resultPath != null) return;
        takingPicture = true;
        try {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    takingPicture = false;
                    // Taking a picture ends the preview.
                    previewing = false;
                    onPictureData(data);
                }
            });
        } catch (RuntimeException e) {
            takingPicture = false;
            L.e(TAG, e);
            To.s("拍照失败，请重试");
        }
    }

    private void onPictureData(@Nullable byte[] data) {
        if (data == null) {
            To.s("拍照失败，请重试");
            // The preview is restarted so the user can shoot again at once.
            startPreview();
            return;
        }
        File file = newOutputFile("photo_", ".jpg");
        if (file == null) return;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            L.e(TAG, e);
            To.s("照片保存失败");
            startPreview();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The path is recorded only after the bytes were written, so a failed save leaves no
        // result.
        resultPath = file.getAbsolutePath();
        // A null bitmap, when the bytes do not decode, leaves the image view empty, but the saved
        // file is still the result.
        ivPhoto.setImageBitmap(decodeForScreen(data));
        ivPhoto.setVisibility(View.VISIBLE);
        showResultState();
    }

    /**
     * The photo scaled down to about the screen's size, or null when the bytes are no image.
     */
    @Nullable
    private Bitmap decodeForScreen(byte[] data) {
        if (data.length == 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only reads the size. Bytes that are not an image leave outWidth at -1,
        // so the sample stays 1 and the second decode returns null.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int largest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Halves the image while it stays at least as large as the screen. Example: screen 2340,
        // photo 8000 wide: 8000/2=4000 ≥ 2340 gives sample 2, and 8000/4=2000 stops it. The screen
        // > 0 check keeps the loop from running on when the metrics report zero.
        while (screen > 0 && largest / (sample * 2) >= screen) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    // ---- video ------------------------------------------------------------------------------

    private void startRecording() {
        if (camera == null || resultPath != null) return;
        File file = newOutputFile("video_", ".mp4");
        if (file == null) return;
        MediaRecorder recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before the recorder can take it. The setters follow
            // MediaRecorder's required order: sources, then format, then encoders, then output,
            // then prepare, then start.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 2 × 1024 × 1024 = 2,097,152 bits per second.
            recorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            recorder.setVideoFrameRate(30);
            Camera.Size size = videoSize();
            if (size != null) {
                recorder.setVideoSize(size.width, size.height);
            }
            // The recording is tagged with the sensor angle so players show it upright, the same
            // way photos are rotated.
            recorder.setOrientationHint(backCameraOrientation());
            recorder.setMaxDuration(MAX_VIDEO_MILLIS);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // At MAX_VIDEO_MILLIS the recorder stops writing, and this keeps the file as
                    // if the user had tapped stop.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recording) {
                        stopRecording(true);
                    }
                }
            });
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // The failed recorder is released and the camera locked back for preview; the empty
            // file is deleted.
            L.e(TAG, e);
            recorder.release();
            relockCamera();
            file.delete();
            To.s("录像启动失败");
            return;
        }
        mediaRecorder = recorder;
        resultPath = null;
        recordingFile = file;
        recording = true;
        recordStartMillis = System.currentTimeMillis();
        tvRecordTime.setText(formatTime(0));
        tvRecordTime.setVisibility(View.VISIBLE);
        btnCapture.setText("停止");
        tvHint.setText("点击停止录制");
        handler.post(recordTimeTicker);
    }

    /**
     * The file being written between startRecording and stopRecording; null at all other times.
     */
    private File recordingFile;

    /**
     * @param keep false throws the recording away
     */
    private void stopRecording(boolean keep) {
        if (!recording) return;
        recording = false;
        handler.removeCallbacks(recordTimeTicker);
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any frame was written: there is no valid file.
            L.e(TAG, e);
            ok = false;
        }
        // Released whether or not stop worked, then the camera is locked back so the app can drive
        // its preview again.
        mediaRecorder.release();
        mediaRecorder = null;
        relockCamera();
        tvRecordTime.setVisibility(View.GONE);
        if (keep && ok) {
            resultPath = recordingFile.getAbsolutePath();
            // The preview stays off while the recording waits for retake or use.
            stopPreview();
            showResultState();
            // Shows the length, for example 42,300 ms as "已录制 00:42".
            tvHint.setText("已录制 " + formatTime(System.currentTimeMillis() - recordStartMillis));
        } else {
            recordingFile.delete();
            if (keep) {
                // Only a stop that was meant to keep the file warns the user; a recording
                // discarded by onPause is dropped silently.
                To.s("录制时间太短");
            }
            showCaptureState();
        }
        recordingFile = null;
    }

    private void relockCamera() {
        if (camera == null) return;
        try {
            camera.lock();
        } catch (RuntimeException e) {
            L.e(TAG, e);
        }
    }

    /**
     * The largest supported video size no wider than 1280, or null to keep the recorder's own.
     */
    @Nullable
    private Camera.Size videoSize() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
            // getSupportedVideoSizes returns null when video and preview share sizes, so the
            // preview list is used instead.
            if (sizes == null) sizes = parameters.getSupportedPreviewSizes();
            if (sizes == null) return null;
            Camera.Size best = null;
            for (Camera.Size size : sizes) {
                // Picks the largest area with a width of at most 1280. For example, from
                // 1920×1080, 1280×720 and 640×480 it picks 1280×720.
                if (size.width <= 1280 && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
            // Null when every listed size is wider than 1280, and the recorder then uses its own
            // default size.
            return best;
        } catch (RuntimeException e) {
            L.e(TAG, e);
            return null;
        }
    }

    // ---- result -----------------------------------------------------------------------------

    private void retake() {
        // The rejected file is deleted, so only a used shot stays on disk.
        if (!StringUtils.isEmpty(resultPath)) {
            new File(resultPath).delete();
        }
        resultPath = null;
        ivPhoto.setImageDrawable(null);
        ivPhoto.setVisibility(View.GONE);
        showCaptureState();
        startPreview();
    }

    private void confirm() {
        // Does nothing with no shot waiting or after the result was already reported.
        if (StringUtils.isEmpty(resultPath) || delivered) return;
        delivered = true;
        String path = resultPath;
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_PATH, path);
        // The result is set before finish so the launcher's onActivityResult receives it; the
        // callback gets the same path.
        setResult(RESULT_OK, data);
        CameraCallback cb = callback;
        callback = null;
        if (cb != null) {
            if (isVideo) {
                cb.onVideoReturn(path);
            } else {
                cb.onPictureReturn(path);
            }
        }
        finish();
    }

    private void showCaptureState() {
        btnCapture.setVisibility(View.VISIBLE);
        btnCapture.setText(isVideo ? "录制" : "拍照");
        tvHint.setText(isVideo ? "点击开始录制" : "点击拍照");
        btnRetake.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
    }

    private void showResultState() {
        btnCapture.setVisibility(View.GONE);
        btnRetake.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.VISIBLE);
        tvHint.setText("");
    }

    @Nullable
    private File newOutputFile(String prefix, String suffix) {
        // Falls back to the app's internal files folder when FILE_PATH has not been set yet.
        File dir = StringUtils.isEmpty(Config.FILE_PATH)
                ? new File(getFilesDir(), "camera") : new File(Config.FILE_PATH + "camera/");
        if (!dir.exists() && !dir.mkdirs()) {
            To.s("无法保存文件");
            return null;
        }
        // Names the file by the current milliseconds, for example photo_<millis>.jpg.
        return new File(dir, prefix + System.currentTimeMillis() + suffix);
    }

    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 59: 125,999 ms gives 125 s, which shows as "02:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

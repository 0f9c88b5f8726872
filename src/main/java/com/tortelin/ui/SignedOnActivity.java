/*
 * Runs a full-screen camera screen that captures a square, cropped photo from the live preview,
 * lets the user pick a watermark page, and then opens ClockDoneActivity with the chosen child,
 * photo path and watermark. After the SD card and permission checks, init() builds the views,
 * detects cameras and registers surfaceCallback, whose surfaceCreated opens the camera, sizes the
 * surface and calls startPreview. A take-picture tap only sets a flag; the next preview frame
 * consumes it, stops the preview, builds the bitmap and saves it. startPreview and stopPreview
 * switch the button set between capture and review states, while releaseCamera tears everything
 * down and is called from every exit path. The shared handler h drives a repeating auto-focus
 * message while a preview runs.
 */
package com.tortelin.ui;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.config.Config;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.R;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.ImageLoaderHelper;
import com.tortelin.util.L;
import com.tortelin.util.PhotoUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.SDCardUtils;
import com.tortelin.util.To;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class SignedOnActivity extends AppBaseActivity implements View.OnClickListener {

    @Bind(R.id.surface)
    SurfaceView surfaceView;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.btn_flash)
    ImageView btn_flash;
    @Bind(R.id.btn_camera_change)
    ImageView btn_camera_change;
    @Bind(R.id.btn_retake_picture)
    ImageView btn_retake_picture;
    @Bind(R.id.btn_take_picture)
    ImageView btn_take_picture;
    @Bind(R.id.btn_picture_ok)
    ImageView btn_picture_ok;
    @Bind(R.id.ll_indicator)
    LinearLayout ll_indicator;
    @Bind(R.id.tv_text)
    TextView tv_text;
    @Bind(R.id.rl_text)
    RelativeLayout rl_text;

    /**
     * Message id used both for the repeating auto-focus loop and for focus requested by tapping
     * the watermark.
     */
    final int MSG_AUTO_FOCUS = 110;
    final int REQUEST_PERMISSION_CODE = 120;
    final String TAG = getClass().getSimpleName();
    /**
     * Watermark images shown one per pager page; the pager index selects the entry passed on to
     * ClockDoneActivity.
     */
    final int[] watermarkResIds = new int[]{
            R.drawable.signed_watermark1,
            R.drawable.signed_watermark2,
            R.drawable.signed_watermark3,
            R.drawable.signed_watermark4,
            R.drawable.signed_watermark5,
            R.drawable.signed_watermark6,
    };

    Camera camera;
    SurfaceHolder surfaceHolder;
    /**
     * Horizontal crop offset in screen pixels, scaled to preview pixels in buildBitmapFromPreview.
     */
    final int cropMarginPx = DensityUtils.dp2px(50.0F);
    /**
     * Set by the take-picture button and cleared by the next preview frame, which performs the
     * capture.
     */
    boolean takePictureRequested = false;
    boolean previewing = false;
    /**
     * Null whenever a preview is running; only a successful save in the preview callback sets it,
     * and goToClockDone refuses to continue without it.
     */
    File savedPhotoFile;
    /**
     * Both ids stay 0 unless detectCameras finds more than one camera.
     */
    int frontCameraId = 0;
    int backCameraId = 0;
    boolean hasFrontAndBackCamera = false;
    /**
     * When true, surfaceCreated opens backCameraId and buildBitmapFromPreview rotates by +90 with
     * no mirror; when false it opens frontCameraId, rotates by -90 and mirrors horizontally.
     */
    boolean useFrontCamera = true;
    /**
     * Recomputed on every camera open as whether the torch mode is supported; controls whether the
     * flash button is shown.
     */
    boolean flashSupported = false;

    /**
     * Created lazily on the first shutter sound, reused afterwards and released in onDestroy.
     */
    MediaPlayer shutterPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Photos are written under Config.FILE_PATH, so without external storage the screen closes
        // before any layout or camera setup happens.
        if (!SDCardUtils.isSDCardAvailable()) {
            To.s(R.string.sd_card_unavailable);
            finish();
            return;
        }

        // init() is not called here; the layout and camera setup run only from the success method
        // annotated with this request code.
        PermissionGen.with(this)
                .addRequestCode(REQUEST_PERMISSION_CODE)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards system results to PermissionGen, which dispatches to the methods annotated with
        // REQUEST_PERMISSION_CODE.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void loadData() {

    }

    @PermissionSuccess(requestCode = REQUEST_PERMISSION_CODE)
    public void requestPermissionSuccess() {
        init();
    }

    @PermissionFail(requestCode = REQUEST_PERMISSION_CODE)
    public void requestPermissionFail() {
        // A denied permission closes the screen after a toast, so the camera is never opened.
        To.s("请授权相机权限哦");
        finish();
    }

    @Override
    @OnClick({R.id.btn_flash, R.id.btn_camera_change, R.id.btn_retake_picture, R.id.btn_take_picture, R.id.btn_picture_ok})
    public void onClick(View v) {
        // Handles the five bound buttons plus the watermark pages, which the adapter gives the id
        // iv_water_mask and this activity as listener.
        switch (v.getId()) {
            case R.id.iv_water_mask:
                // Removing the pending focus message before sending a new one keeps a single focus
                // loop running instead of two.
                h.removeMessages(MSG_AUTO_FOCUS);       // 主动聚焦则清除默认聚焦消息
                h.sendEmptyMessage(MSG_AUTO_FOCUS);     // 点击, 手动聚焦
                break;
            case R.id.btn_take_picture:                  // 拍照
                // Capture happens in previewCallback on the next frame, so the tap has no effect
                // while no preview is running.
                takePictureRequested = true;
                break;
            case R.id.btn_flash:                         // 开启or关闭闪光灯
                toggleFlash();
                break;
            case R.id.btn_camera_change:                 // 改变摄像头
                // The camera is released first so the other id can be opened; surfaceCreated is
                // called directly because releaseCamera removes the surface callback from the
                // holder.
                releaseCamera();
                useFrontCamera = !useFrontCamera;
                surfaceCallback.surfaceCreated(surfaceHolder);
                break;
            case R.id.btn_retake_picture:                // 重新拍照
                // Also reached through performClick from goToClockDone when no photo was saved.
                startPreview();
                break;
            case R.id.btn_picture_ok:                    // 照片生成
                requestClockData();
                break;
        }
    }

    private void init() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Views exist only from this point, so every method that touches them depends on
        // permission success having run init().
        setContentView(R.layout.activity_signed_on);
        titleView.diviver_bottom.setVisibility(View.GONE);
        titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_back_title_selector));
        initViewPager();

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        // Registering the callback is what triggers the first camera open once the surface exists.
        surfaceHolder.addCallback(surfaceCallback);

        L.i(TAG, "device size : " + DeviceUtils.getScreenWidth() + " " + DeviceUtils.getScreenHeight());

        // Runs after the callback is added but before the surface is created, so the camera ids
        // are set when surfaceCreated opens one.
        detectCameras();
    }

    private void initViewPager() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
        // Height equals screen width, making the watermark area a square that matches the square
        // crop of the photo.
        layoutParams.height = DeviceUtils.getScreenWidth();
        viewpager.setLayoutParams(layoutParams);
        viewpager.setAdapter(watermarkAdapter);
        viewpager.setCurrentItem(0);

        int indicatorWidth = DensityUtils.dp2px(5.0F);
        for (int i = 0; i < watermarkResIds.length; i++) {
            ImageView iv_indicator = new ImageView(this);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(indicatorWidth, indicatorWidth);
            params1.setMargins(0, 0, indicatorWidth, 0);
            iv_indicator.setLayoutParams(params1);
            iv_indicator.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selecotr_indicator_signedon));
            // Only the first dot starts enabled, matching setCurrentItem(0); the selector drawable
            // shows the enabled state.
            iv_indicator.setEnabled(i == 0);
            ll_indicator.addView(iv_indicator);
        }

        // update state of indicator when view pager scrolled
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int count = ll_indicator.getChildCount();
                // Guards against a page index beyond the number of dots; then exactly one dot, the
                // selected page, is enabled.
                if (count > position) {
                    for (int i = 0; i < count; i++) {
                        ll_indicator.getChildAt(i).setEnabled(i == position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }

            @Override
            public void onPageScrolled(int index, float v, int i2) {
            }

        };
        viewpager.addOnPageChangeListener(pageChangeListener);
    }

    private void requestClockData() {
        // The preference decides between picking a child stored earlier by id and using the
        // currently selected child.
        boolean isFromTomato = SpUtils.getBoolean("is_from_tomato_to_clock", false);
        loadDialog.show();
        if (isFromTomato) {
            ChildManager.get().getChildList(new ChildManager.OnRequestChildCallback(this) {
                @Override
                public void onCallback(@Nullable ChildListResponse result) {
                    loadDialog.dismiss();
                    if (result != null) {
                        // The stored value is compared with each child's numeric id; for example a
                        // stored "7" matches the child whose id is 7, and with the default "0" the
                        // fallback selected child is used unless some child has id 0.
                        String childIndex = SpUtils.getString("from_tomato_to_clock_choice_child", "0");
                        boolean isContinue = false;
                        for (int i = 0; i < result.data.size(); i++) {
                            int id = result.data.get(i).id;
                            if (Integer.parseInt(childIndex) == id) {
                                isContinue = true;
                                goToClockDone(result.data.get(i));
                                break;
                            }
                        }
                        // No match in the list falls back to the synchronously available selected
                        // child.
                        if (!isContinue) {
                            goToClockDone(ChildManager.get().getSelectedChild());
                        }
                    } else {
                        To.s(R.string.request_data_error);
                    }
                }
            });
        } else {
            // Both branches dismiss the loading dialog in their callback before acting on the
            // result.
            ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
                @Override
                public void onCallback(@Nullable ChildListResponse.Child item) {
                    loadDialog.dismiss();
                    if (item != null) {
                        goToClockDone(item);
                    } else {
                        To.s(R.string.request_data_error);
                    }
                }
            });
        }
    }

    private void goToClockDone(@NonNull ChildListResponse.Child item) {
        // The photo file is null after a retake or a failed save, so continuing here would pass no
        // image path.
        if (savedPhotoFile != null) {
            // Resets both preferences so the next visit takes the selected-child path in
            // requestClockData.
            SpUtils.putBoolean("is_from_tomato_to_clock", false);
            SpUtils.putString("from_tomato_to_clock_choice_child", "0");
            // The watermark passed is the one on the page currently shown in the pager.
            ClockDoneActivity.startme(this, item.id, savedPhotoFile.getAbsolutePath(), watermarkResIds[viewpager.getCurrentItem()]);
            // The form activity is closed before this one so neither remains on the back stack
            // after the sign-in.
            finishClockDataActivity();// 完成签到后，要把签到之前的表单填写界面finish
            finish();
        } else {
            To.s("抱歉，数据错误，请重新拍照");
            // 模拟点击，使拍照界面能正常返回预览界面
            btn_retake_picture.performClick();
        }
    }

    private void finishClockDataActivity() {
        String activityName = ClockDataWebActivity.class.getSimpleName();
        // Matches by simple class name and finishes only the first running instance found.
        for (Activity activity : ActivityManager.get().runningActivityList) {
            if (activity.getClass().getSimpleName().equals(activityName)) {
                try {
                    activity.finish();
                } catch (Exception ignore) {
                }
                break;
            }
        }
    }

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            case MSG_AUTO_FOCUS:                           // 自动聚焦
                // Each focus request reschedules itself every 3000 ms while a camera is open;
                // startPreview and stopPreview clear all messages, which ends the loop.
                if (camera != null) {
                    try {
                        camera.autoFocus(null);
                    } catch (Exception ignore) {
                    }
                    h.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 3000);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The delay gives the surface time to be ready after returning from onStop, which released
        // the camera; the callback is invoked directly because releaseCamera removed it from the
        // holder.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceCallback.surfaceCreated(surfaceHolder);
            }
        }, 500L);
    }

    /**
     * Releasing here as well as in onStop and onDestroy is harmless because releaseCamera does
     * nothing once camera is null.
     */
    @Override
    public void finish() {
        releaseCamera();
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
        if (shutterPlayer != null) {
            shutterPlayer.release();
            shutterPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseCamera();
    }

    /**
     * 开始预览
     */
    private void startPreview() {
        Camera target = camera;
        try {
            if (target != null) {
                // Clearing the saved file marks any earlier capture as discarded, so the confirm
                // step needs a new photo.
                savedPhotoFile = null;

                target.setPreviewCallback(previewCallback);  // 设置camera预览回调
                target.startPreview();                              // 开始预览
                previewing = true;

                // Clears every pending message and callback on h, then starts the focus loop 1500
                // ms later.
                h.removeCallbacksAndMessages(null);    // 清除所有消息
                h.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 1500); // 自动聚焦

                // Switches the controls to capture mode: take-picture visible, retake hidden,
                // confirm gone, flash and camera switch shown only if supported.
                btn_flash.setVisibility(flashSupported ? View.VISIBLE : View.INVISIBLE);
                btn_retake_picture.setVisibility(View.INVISIBLE);
                btn_take_picture.setVisibility(View.VISIBLE);
                btn_camera_change.setVisibility(hasFrontAndBackCamera ? View.VISIBLE : View.INVISIBLE);
                btn_picture_ok.setVisibility(View.GONE);
                String flashMode = target.getParameters().getFlashMode();
                // A null flash mode becomes an empty string so the switch does not fail; any mode
                // other than the three listed leaves the icon unchanged.
                switch (flashMode == null ? "" : flashMode) {
                    case Camera.Parameters.FLASH_MODE_AUTO:
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_auto);
                        break;
                    case Camera.Parameters.FLASH_MODE_OFF:
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_off);
                        break;
                    case Camera.Parameters.FLASH_MODE_TORCH:
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_on);
                        break;
                }

                tv_text.setText(ResourceUtils.getString(R.string.signed_on_text));
                tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 停止预览
     */
    private void stopPreview() {
        Camera target = camera;
        if (target != null) {
            try {
                target.stopPreview();                          // 停止预览
                previewing = false;
                // Stops the auto-focus loop together with the preview.
                h.removeCallbacksAndMessages(null);

                // Switches the controls to review mode; the confirm button stays hidden until the
                // preview callback has saved a file.
                btn_flash.setVisibility(View.INVISIBLE);
                btn_take_picture.setVisibility(View.INVISIBLE);
                btn_camera_change.setVisibility(View.INVISIBLE);
                btn_retake_picture.setVisibility(View.VISIBLE);
            } catch (Exception ignore) {
            }
        }

        // The prompt text changes even when no camera is open, for example when releaseCamera runs
        // at exit.
        tv_text.setText("这张照片您满意吗？");
        tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
    }

    /**
     * 释放相机服务
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                // Removing the callback stops surfaceDestroyed from releasing twice, and it also
                // means later opens rely on direct surfaceCreated calls.
                surfaceHolder.removeCallback(surfaceCallback);
                camera.setPreviewCallback(null);               // 设置预览回调接口为空
                // The preview callback is detached first so no frame arrives while the camera is
                // being stopped and released.
                stopPreview();                                 // 停止预览
                camera.release();
                camera = null;                                 // 释放资源
                L.i(TAG, "camera destory");
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 创建相机预览的回调
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {      // 接收预览帧
            // The flag is cleared before any work so a second frame arriving during processing
            // does not capture again.
            if (takePictureRequested) {
                takePictureRequested = false;
                stopPreview();
                playShutterSound();
                Bitmap captureBitmap = buildBitmapFromPreview(data);
                // The same file name is written on every capture, so each new photo replaces the
                // previous one on disk.
                savedPhotoFile = PhotoUtils.savePhotoToSDCard(captureBitmap, Config.FILE_PATH + "photo/", "signedOnPic.jpg");
                if (captureBitmap != null) {
                    captureBitmap.recycle();
                }
                // The confirm button appears only after a successful save, so goToClockDone
                // normally sees a non-null file.
                if (savedPhotoFile != null) {
                    btn_picture_ok.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        // 创建完成, 打开相机并配置相关参数等
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            L.i(TAG, "surfaceCreated");
            try {
                // Opens backCameraId when useFrontCamera is true and frontCameraId otherwise; the
                // display is rotated 90 degrees for portrait.
                camera = Camera.open(useFrontCamera ? backCameraId : frontCameraId);         // 打开相机
                camera.setPreviewDisplay(holder);
                camera.setDisplayOrientation(90);

                Camera.Parameters parameters = camera.getParameters();
                final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

                if (sizes != null && sizes.size() > 0) {
                    // Sorts supported sizes largest pixel count first, so the first match below is
                    // the biggest suitable size.
                    Collections.sort(sizes, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareSizes((Camera.Size) o1, (Camera.Size) o2);
                        }

                        public int compareSizes(Camera.Size size1, Camera.Size size2) {
                            int pixelCountSize1 = size1.height * size1.width;
                            int pixelCountSize2 = size2.height * size2.width;
                            return Integer.compare(pixelCountSize2, pixelCountSize1);
                        }
                    });
                    for (Camera.Size size : sizes) {
                        L.i(TAG, "support preview size:" + size.width + " " + size.height);
                    }
                    // Chooses the first size whose height equals the screen width, the side that
                    // becomes horizontal after rotation; if none matches, the camera's default
                    // preview size stays in effect.
                    for (Camera.Size size : sizes) {
                        if (size.height == DeviceUtils.getScreenWidth()) {
                            parameters.setPreviewSize(size.width, size.height);
                            break;
                        }
                    }
                }
                camera.setParameters(parameters);
                flashSupported = camera.getParameters().getSupportedFlashModes() != null &&
                        camera.getParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH);

                Camera.Size previewSize = camera.getParameters().getPreviewSize();
                L.i(TAG, "preview size:" + previewSize.width + " " + previewSize.height);

                ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
                int screenWidth = DeviceUtils.getScreenWidth();
                // Scales the surface to the preview's aspect ratio at full screen width; for
                // example a 1920x1080 preview on a 1080-pixel-wide screen gives a height of
                // 1920/1080*1080 = 1920.
                lp.height = (int) (((float) previewSize.width / (float) previewSize.height) * screenWidth);
                surfaceView.setLayoutParams(lp);

                startPreview();                                // 开始预览
            } catch (Exception e) {
                L.e(TAG, "open camera error", e);
                To.s("抱歉，调用相机失败");
                // A white background replaces the empty preview; the cleanup is wrapped because
                // camera may be null if open itself failed.
                try {
                    surfaceView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                    camera.setPreviewCallback(null);
                    camera.release();
                    camera = null;
                } catch (Exception ignore) {
                }
            }
        }


        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            L.i(TAG, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            L.i(TAG, "surfaceDestroyed");
            // Reached only while the callback is still registered, since releaseCamera unregisters
            // it.
            releaseCamera();
        }
    };

    /**
     * 从onPreviewFrame获取图片
     */
    @Nullable
    private Bitmap buildBitmapFromPreview(@Nullable byte[] data) {
        // Returns null if any step throws, and the caller then saves nothing and keeps the confirm
        // button hidden.
        Bitmap resultBitmap = null;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length);

            // Converts the screen-pixel margin to preview pixels; with a 1080-high preview on a
            // 1080-wide screen and a 150 px cropMarginPx, marginPx stays 150.
            int marginPx = (int) (cropMarginPx * ((float) size.height / DeviceUtils.getScreenWidth()));
            Rect rect;
            // Crops a square as wide as the preview height; for a 1920x1080 preview and marginPx
            // 150 this branch takes x 150 to 1230, the right edge clamped to the preview width.
            if (useFrontCamera) {
                int right = size.height + marginPx;
                rect = new Rect(marginPx, 0, right > size.width ? size.width : right, size.height);
            } else {
                // Takes the square from the other end of the frame; for the same 1920x1080 example
                // left is 1920-1080-150 = 690, giving x 690 to 1770, with left clamped at 0.
                int left = size.width - size.height - marginPx;
                rect = new Rect(left < 0 ? 0 : left, 0, size.width - marginPx, size.height);
            }
            image.compressToJpeg(rect, 100, stream); // 将YUV格式图片压缩成jpg格式

            byte[] imageBytes = stream.toByteArray(); // 从stream获取数据
            Bitmap captureBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length); // 将数据转换成bitmap

            Matrix matrix = new Matrix();

            // Rotation undoes the landscape sensor orientation so the saved image is upright, in
            // the direction that depends on useFrontCamera.
            matrix.postRotate(useFrontCamera ? 90f : -90f);   // 旋转图片

            if (!useFrontCamera) {
                matrix.postScale(-1, 1);   // 水平镜像
            }

            // Uses a square side of size.height, clamped to the decoded width, before applying the
            // rotation and optional mirror.
            resultBitmap = Bitmap.createBitmap(captureBitmap, 0, 0,
                    size.height > captureBitmap.getWidth() ? captureBitmap.getWidth() : size.height,
                    size.height, matrix, true);   // 生成新的bitmap

            stream.close();
            captureBitmap.recycle();
        } catch (Exception e) {
            L.e(e);
        }
        return resultBitmap ; // 返回图片
    }

    PagerAdapter watermarkAdapter = new PagerAdapter() {

        // RGB_565 halves memory per pixel compared with ARGB_8888 for the full-screen watermark
        // images.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        @Override
        public int getCount() {
            return watermarkResIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // This id routes taps on the watermark to the manual focus branch of onClick.
            imageView.setId(R.id.iv_water_mask);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderHelper.getImageLoader().displayImage("drawable://" + watermarkResIds[position], imageView, options);
            // Each page is created with the activity as listener, so tapping the overlay requests
            // focus.
            imageView.setOnClickListener(SignedOnActivity.this);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * 拍照时播放快门声音
     */
    public void playShutterSound() {
        try {
            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            int volume = audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            // With the notification volume at 0 no shutter sound plays, so a muted device stays
            // silent.
            if (volume > 0) {
                if (shutterPlayer == null)
                    shutterPlayer = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));

                shutterPlayer.start();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 闪光灯模式切换 on auto off
     */
    private void toggleFlash() {
        try {
            Camera target = camera;
            // Only changes the flash while previewing; the cycle is auto to torch, torch to off
            // and off to auto, with the icon updated to match.
            if (previewing) {
                Camera.Parameters parameters = target.getParameters();
                String flashMode = target.getParameters().getFlashMode();
                switch (flashMode) {
                    case Camera.Parameters.FLASH_MODE_AUTO:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        target.setParameters(parameters);
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_on);
                        break;
                    case Camera.Parameters.FLASH_MODE_OFF:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        target.setParameters(parameters);
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_auto);
                        break;
                    case Camera.Parameters.FLASH_MODE_TORCH:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        target.setParameters(parameters);
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_off);
                        break;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 获取摄像头个数及相机ID
     */
    private void detectCameras() {
        int numberOfCameras = Camera.getNumberOfCameras();
        // With one camera nothing is set, so both ids stay 0 and the switch button remains hidden.
        if (numberOfCameras > 1) {
            final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            boolean hasBackFacingCamera = false;
            boolean hasFrontFacingCamera = false;
            // If several cameras share a facing, the highest index of that facing is kept.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    hasBackFacingCamera = true;
                    backCameraId = i;
                }
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    hasFrontFacingCamera = true;
                    frontCameraId = i;
                }
            }
            // Switching is offered only when at least one front and one back camera exist.
            if (hasBackFacingCamera && hasFrontFacingCamera) {
                hasFrontAndBackCamera = true;
            }
        }
    }
}

/*
 * A full-screen camera screen that captures a square, watermarked check-in photo from the live
 * preview. onCreate checks storage and asks for storage and camera permission, and only a granted
 * request runs init. init builds the watermark pager with its dot indicator and registers
 * surfaceCallback; surfaceCreated opens the chosen camera, picks a preview size and starts the
 * preview. Pressing take only sets scheduleTake, and the next preview frame is cropped, rotated
 * and saved to pictureFile. Confirming then looks up a child and hands the child id, file path and
 * chosen watermark to ClockDoneActivity. Handler messages keyed by WHAT_FOCUS repeat autofocus
 * while a camera is open, and releaseCamera runs from onStop, finish and onDestroy.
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

import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.L;
import com.tortelin.util.PhotoUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SDCardUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.To;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Implements View.OnClickListener so that one onClick serves both the bound buttons and the
 * watermark pages the adapter creates.
 */
@Layout(value = R.layout.activity_signed_on, isSwipeBack = false)
public class ClockTakeActivity extends BaseActivity implements View.OnClickListener {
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
     * Message id for the autofocus loop on handler h; startPreview and stopPreview clear it
     * together with everything else queued on h.
     */
    final int WHAT_FOCUS = 110;
    final int REQUEST_CODE_PERMISSION = 120;
    final String TAG = this.getClass().getSimpleName();
    /**
     * One pager page and one indicator dot per entry; the current page index picks the drawable id
     * passed on to ClockDoneActivity.
     */
    final int[] textImageRes = new int[]{
            R.drawable.signed_watermark1,
            R.drawable.signed_watermark2,
            R.drawable.signed_watermark3,
            R.drawable.signed_watermark4,
            R.drawable.signed_watermark5,
            R.drawable.signed_watermark6,
    };
    /**
     * Height of the title bar in pixels; the crop in getBitmapFromPreviewByte skips a strip of
     * this height, scaled to frame pixels.
     */
    final int titleViewPx = DensityUtils.dp2px(50);

    SurfaceHolder holder;
    Camera mCamera;
    MediaPlayer takeSoundPlayer;

    /**
     * Set by the take button and cleared by the first preview frame that sees it, so each press
     * captures exactly one frame.
     */
    boolean scheduleTake = false;
    /**
     * True only between startPreview and stopPreview; switchFlash does nothing while it is false.
     */
    boolean isPreview = false;

    /**
     * Both ids stay 0 unless initCameraInfo finds more than one camera, in which case
     * Camera.open(0) is used for either facing.
     */
    int frontCameraId = 0;
    int backCameraId = 0;
    /**
     * True only when a back and a front camera were both found; it controls whether the
     * switch-camera button is shown.
     */
    boolean supportFrontCamera = false;
    /**
     * Chooses which camera id to open, which side of the frame to crop, the rotation direction and
     * whether the image is mirrored.
     */
    boolean isBackCamera = true;
    boolean supportFlash = false;
    /**
     * Null unless the last capture was saved; startPreview clears it, and deliverToNext refuses to
     * continue without it.
     */
    File pictureFile;


    @Override
    protected void initState() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is applied before super.onCreate, so the window is full-screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Without external storage nothing can be saved, so the screen closes; the return skips
        // the permission request, and init never runs.
        if (!SDCardUtils.isSDCardAvailable()) {
            To.s(R.string.sd_card_unavailable);
            finish();
            return;
        }
        // The result arrives through onRequestPermissionsResult, and PermissionGen then calls
        // requestPermissionSuccess or requestPermissionFail.
        PermissionGen
                .with(this)
                .addRequestCode(REQUEST_CODE_PERMISSION)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .request();
    }

    private void init() {
        titleView.diviver_bottom.setVisibility(View.GONE);
        titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_back_title_selector));
        initViewPager();
        // Registering surfaceCallback is what later opens the camera; until then mCamera stays
        // null, and startPreview and releaseCamera do nothing.
        holder = surfaceView.getHolder();
        holder.setKeepScreenOn(true);
        holder.addCallback(surfaceCallback);
        L.i(TAG, "device size : " + DeviceUtils.getScreenWidth() + " " + DeviceUtils.getScreenHeight());
        // surfaceCreated reads the camera ids and the front-camera flag that this call fills in.
        initCameraInfo();
    }

    private void initViewPager() {
        // The pager height is set to the screen width so the watermark overlay is square, matching
        // the square crop; a 1080 px wide screen gives a 1080×1080 pager.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
        layoutParams.height = DeviceUtils.getScreenWidth();
        viewpager.setLayoutParams(layoutParams);
        viewpager.setAdapter(caremaImageAdapter);
        viewpager.setCurrentItem(0);

        //init indicator
        int size = DensityUtils.dp2px(5);
        // Each dot is 5dp square with a 5dp right margin; only the first starts enabled, and the
        // selector drawable shows the enabled state as the current page.
        for (int i = 0; i < textImageRes.length; i++) {
            ImageView ivPoint = new ImageView(this);
            LinearLayout.LayoutParams pointLp = new LinearLayout.LayoutParams(size, size);
            pointLp.setMargins(0, 0, size, 0);
            ivPoint.setLayoutParams(pointLp);
            ivPoint.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selecotr_indicator_signedon));
            ivPoint.setEnabled(i == 0);
            ll_indicator.addView(ivPoint);
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int pointSize = ll_indicator.getChildCount();
                // The guard skips the update if a page index has no dot, which keeps getChildAt in
                // range.
                if (pointSize > position) {
                    for (int i = 0; i < pointSize; i++) {
                        ll_indicator.getChildAt(i).setEnabled(i == position);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.btn_flash, R.id.btn_camera_change, R.id.btn_retake_picture, R.id.btn_take_picture, R.id.btn_picture_ok})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flash:
                switchFlash();
                break;
            // releaseCamera unregisters surfaceCallback from the holder, so the reopen with the
            // flipped facing is started by calling surfaceCreated directly on the existing
            // surface.
            case R.id.btn_camera_change:
                releaseCamera();
                isBackCamera = !isBackCamera;
                surfaceCallback.surfaceCreated(holder);
                break;
            case R.id.btn_retake_picture:
                startPreview();
                break;
            // Nothing is captured here; previewCallback does the work on the next frame it
            // receives.
            case R.id.btn_take_picture:
                scheduleTake = true;
                break;
            case R.id.btn_picture_ok:
                onPictureConfirm();
                break;
            // The adapter gives every watermark page this id and uses the activity as its click
            // listener. Removing the pending message first keeps one focus loop running instead of
            // two.
            case R.id.iv_water_mask:
                // tapping the watermark triggers an immediate focus
                h.removeMessages(WHAT_FOCUS);
                h.sendEmptyMessage(WHAT_FOCUS);
                break;
        }
    }

    /**
     * Both branches show the loading dialog and dismiss it in their callback; a null response
     * shows an error message and leaves the user on this screen.
     */
    private void onPictureConfirm() {
        // 从番茄钟跳转的，带孩子
        boolean isFromTomato2Clock = SpUtils.getBoolean("is_from_tomato_to_clock", false);
        loadDialog.show();
        if (isFromTomato2Clock) {
            ChildManager.get().getChildList(new ChildManager.OnRequestChildCallback(this) {
                @Override
                public void onCallback(@Nullable ChildListResponse response) {
                    loadDialog.dismiss();
                    if (response != null) {
                        boolean hasSelectedChild = false;
                        // 选的孩子
                        String choiceChildId = SpUtils.getString("from_tomato_to_clock_choice_child", "0");
                        // A linear scan that delivers the first child whose id equals the stored
                        // id; with stored "12" and ids [5, 12], the second child is delivered.
                        for (int i = 0; i < response.data.size(); i++) {
                            int childId = response.data.get(i).id;
                            if (Integer.parseInt(choiceChildId) == childId) {
                                hasSelectedChild = true;
                                deliverToNext(response.data.get(i));
                                break;
                            }
                        }

                        // If the stored id matches no child in the list, the child that
                        // ChildManager reports as selected is used instead.
                        if (!hasSelectedChild) {
                            deliverToNext(ChildManager.get().getSelectedChild());
                        }
                    } else {
                        To.s(R.string.request_data_error);
                    }
                }
            });
        } else {
            ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
                @Override
                public void onCallback(@Nullable ChildListResponse.Child response) {
                    loadDialog.dismiss();
                    if (response != null) {
                        deliverToNext(response);
                    } else {
                        To.s(R.string.request_data_error);
                    }
                }
            });
        }
    }

    /**
     * On success, both preference values are reset so a later visit does not reuse this child
     * choice. The current pager page picks which watermark drawable goes along with the photo.
     */
    private void deliverToNext(@NonNull ChildListResponse.Child child) {
        if (pictureFile != null) {
            SpUtils.putBoolean("is_from_tomato_to_clock", false);
            SpUtils.putString("from_tomato_to_clock_choice_child", "0");
            ClockDoneActivity.startme(this, child.id, pictureFile.getAbsolutePath(), textImageRes[viewpager.getCurrentItem()]);
            closeClockDataActivity();
            finish();
        } else {
            To.s("抱歉，数据错误，请重新拍照");
            // Clicking retake restarts the preview and resets the buttons, so the user can capture
            // again.
            btn_retake_picture.performClick();
        }
    }

    /**
     * Matches activities by simple class name in ActivityManager's running list and finishes only
     * the first match; errors from finish are ignored.
     */
    private void closeClockDataActivity() {
        String clockDataClassSimpleName = ClockDataWebActivity.class.getSimpleName();
        for (Activity ac : ActivityManager.get().runningActivityList) {
            if (ac.getClass().getSimpleName().equals(clockDataClassSimpleName)) {
                try {
                    ac.finish();
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The flag is cleared before any work, so later frames are ignored until take is
            // pressed again.
            if (scheduleTake) {
                scheduleTake = false;
                // Stopping first freezes the display on the captured frame and swaps take for
                // retake.
                stopPreview();
                takePhotoSoundStart();
                Bitmap bitmap = getBitmapFromPreviewByte(data);
                // Every capture is written to the same file name, so a new capture replaces the
                // previous file.
                pictureFile = PhotoUtils.savePhotoToSDCard(bitmap,
                        Config.FILE_PATH + "photo/",
                        "signedOnPic.jpg");
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // The confirm button appears only when saving produced a file, so onPictureConfirm
                // can be reached only with a saved photo.
                if (pictureFile != null) {
                    btn_picture_ok.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            L.i(TAG, "surfaceCreated");
            try {
                mCamera = Camera.open(isBackCamera ? backCameraId : frontCameraId);
                mCamera.setPreviewDisplay(holder);
                // The camera reports frames in landscape, and turning the display 90 degrees makes
                // the preview upright on a portrait screen.
                mCamera.setDisplayOrientation(90);
                Camera.Parameters parameters = mCamera.getParameters();
                // sort sizes largest first, then take the first whose height matches the screen width
                List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
                    Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
                        @Override
                        public int compare(Camera.Size o1, Camera.Size o2) {
                            // Compares by area with o2 first, which sorts from largest area to
                            // smallest.
                            return Integer.compare(o2.height * o2.width, o1.height * o1.width);
                        }
                    });
                    for (Camera.Size size : supportedPreviewSizes) {
                        L.i(TAG, "support preview size:" + size.width + " " + size.height);
                    }
                    for (Camera.Size size : supportedPreviewSizes) {
                        if (size.height == DeviceUtils.getScreenWidth()) {
                            parameters.setPreviewSize(size.width, size.height);
                            break;
                        }
                    }
                }
                mCamera.setParameters(parameters);

                // Only torch mode counts as flash support, because switchFlash switches between
                // torch, auto and off.
                supportFlash = mCamera.getParameters().getSupportedFlashModes() != null
                        && mCamera.getParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH);
                Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
                L.i(TAG, "preview size:" + previewSize.width + " " + previewSize.height);

                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                // Sizes the surface to the preview's aspect ratio across the full screen width:
                // 1080 × 1920 / 1080 gives a 1920 px tall surface.
                layoutParams.height = (int) (DeviceUtils.getScreenWidth() * ((float) previewSize.width / previewSize.height));
                surfaceView.setLayoutParams(layoutParams);
                startPreview();

            } catch (Exception e) {
                // On any failure the surface is turned white and the camera is released, so the
                // screen stays open without a preview.
                L.e(TAG, "open camera error", e);
                To.s("抱歉，调用相机失败");
                try {
                    surfaceView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                    mCamera.setPreviewCallback(null);
                    mCamera.release();
                    mCamera = null;
                } catch (Exception e1) {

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
            // Releasing here frees the camera when the surface goes away; releaseCamera also
            // removes this callback from the holder.
            releaseCamera();
        }
    };

    /**
     * Each page is a full-size ImageView showing one watermark. Its id and click listener route
     * taps to onClick's focus case.
     */
    PagerAdapter caremaImageAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setId(R.id.iv_water_mask);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.load(textImageRes[position], imageView);
            imageView.setOnClickListener(ClockTakeActivity.this);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return textImageRes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its own ImageView, so identity is the right test.
            return view == object;
        }
    };

    @Override
    protected void onHandleMsg(Message msg) {
        super.onHandleMsg(msg);
        switch (msg.what) {
            case WHAT_FOCUS:
                if (mCamera != null) {
                    try {
                        // A failing autofocus call is ignored so that the loop keeps running.
                        mCamera.autoFocus(null);
                    } catch (Exception e) {
                    }
                    // 每隔 3s 做一次自动对焦
                    h.sendEmptyMessageDelayed(WHAT_FOCUS, 3000);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop released the camera, so it is reopened here on the existing surface after a 500
        // ms delay.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceCallback.surfaceCreated(holder);
            }
        }, 500);
    }

    @Override
    public void finish() {
        // Releasing before finishing frees the camera as soon as the screen is left, without
        // waiting for onStop.
        releaseCamera();
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
        // The shutter-sound player is created lazily, so it may still be null here.
        if (takeSoundPlayer != null) {
            takeSoundPlayer.release();
            takeSoundPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is not held while the screen is not visible; onRestart opens it again.
        releaseCamera();
    }

    private void startPreview() {
        // Does nothing when no camera is open, so the buttons keep their current state.
        if (mCamera != null) {
            try {
                pictureFile = null;
                mCamera.setPreviewCallback(previewCallback);
                mCamera.startPreview();
                isPreview = true;
                // Clears every pending message and posted runnable on h, then starts a single
                // focus loop with its first autofocus after 1.5 s.
                h.removeCallbacksAndMessages(null);
                h.sendEmptyMessageDelayed(WHAT_FOCUS, 1500);
                btn_flash.setVisibility(supportFlash ? View.VISIBLE : View.INVISIBLE);
                btn_retake_picture.setVisibility(View.INVISIBLE);
                btn_take_picture.setVisibility(View.VISIBLE);
                btn_camera_change.setVisibility(supportFrontCamera ? View.VISIBLE : View.INVISIBLE);
                btn_picture_ok.setVisibility(View.GONE);

                // String.valueOf turns a null flash mode into "null", which matches no case, so
                // the flash icon is left unchanged instead of throwing.
                switch (String.valueOf(mCamera.getParameters().getFlashMode())) {
                    case Camera.Parameters.FLASH_MODE_TORCH:
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_on);
                        break;
                    case Camera.Parameters.FLASH_MODE_AUTO:
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_auto);
                        break;
                    case Camera.Parameters.FLASH_MODE_OFF:
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_off);
                        break;
                }
                tv_text.setText(ResourceUtils.getString(R.string.signed_on_text));
                tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The camera calls are skipped when no camera is open, but the question text below is always
     * shown.
     */
    private void stopPreview() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                isPreview = false;
                h.removeCallbacksAndMessages(null);
                btn_flash.setVisibility(View.INVISIBLE);
                btn_take_picture.setVisibility(View.INVISIBLE);
                btn_camera_change.setVisibility(View.INVISIBLE);
                btn_retake_picture.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
        tv_text.setText("这张照片您满意吗？");
        tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
    }

    /**
     * The steps run in this order: unregister the surface callback, stop frame delivery to
     * previewCallback, stop the preview and reset the buttons, then release the camera.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            try {
                holder.removeCallback(surfaceCallback);
                mCamera.setPreviewCallback(null);
                stopPreview();
                mCamera.release();
                mCamera = null;
                L.i(TAG, "camera destory");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Turns one NV21 preview frame into a square, upright bitmap. Any error, including a null
     * array, is logged and gives null.
     */
    @Nullable
    private Bitmap getBitmapFromPreviewByte(@Nullable byte[] previewByte) {
        try {
            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            YuvImage yuvImage = new YuvImage(previewByte, ImageFormat.NV21, previewSize.width, previewSize.height, null);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(previewByte.length);
            //这个ratio是为了在不同配置的机型上，对预览图裁切的比率一致
            float ratio = (float) previewSize.height / (float) DeviceUtils.getScreenWidth();

            // skip the strip matching the title bar height, then crop a square
            final Rect rect;
            // For example, if titleViewPx were 150 and ratio 1.0, then for a 1920×1080 preview the
            // back camera crops (150, 0, 1230, 1080).
            int oneRatioWidth = (int) (titleViewPx * ratio);
            if (isBackCamera) {
                int tempRight = previewSize.height + oneRatioWidth;
                rect = new Rect(oneRatioWidth, 0, tempRight > previewSize.width ? previewSize.width : tempRight, previewSize.height);
            } else {
                // The front camera crops from the other end of the frame; with the same numbers,
                // tempLeft is 1920 − 1080 − 150 = 690, giving (690, 0, 1770, 1080).
                int tempLeft = previewSize.width - previewSize.height - oneRatioWidth;
                rect = new Rect(tempLeft < 0 ? 0 : tempLeft, 0, previewSize.width - oneRatioWidth, previewSize.height);
            }
            yuvImage.compressToJpeg(
                    rect,
                    100,
                    outputStream);

            byte[] tempByte = outputStream.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(tempByte, 0, tempByte.length);
            Matrix matrix = new Matrix();
            // Rotation matches setDisplayOrientation(90) for the back camera; the front camera
            // turns the opposite way.
            matrix.postRotate(isBackCamera ? 90 : -90);
            if (!isBackCamera) {
                // Applied after the rotation, this flips the front camera's image horizontally.
                matrix.postScale(-1f, 1f);
            }
            // The width is limited to the decoded bitmap's width, in case the crop had to be
            // clamped to the frame edge.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    previewSize.height > bitmap.getWidth() ? bitmap.getWidth() : previewSize.height, previewSize.height, matrix, true);
            outputStream.close();
            bitmap.recycle();
            return rotatedBitmap;
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }

    /**
     * Cycles the flash off → auto → torch → off, changing the icon with each step; this happens
     * only while previewing. Errors, including a null flash mode, are ignored and leave the flash
     * unchanged.
     */
    private void switchFlash() {
        if (isPreview) {
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                switch (mCamera.getParameters().getFlashMode()) {
                    case Camera.Parameters.FLASH_MODE_TORCH:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(parameters);
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_off);
                        break;
                    case Camera.Parameters.FLASH_MODE_AUTO:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(parameters);
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_on);
                        break;
                    case Camera.Parameters.FLASH_MODE_OFF:
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        mCamera.setParameters(parameters);
                        btn_flash.setImageResource(R.drawable.selector_btn_signed_flash_auto);
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only runs when there are at least two cameras; if several cameras share a facing, the last
     * one found wins.
     */
    private void initCameraInfo() {
        int cameraSize = Camera.getNumberOfCameras();
        if (cameraSize > 1) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            boolean hasFrontCamera = false;
            boolean hasBackCamear = false;

            for (int i = 0; i < cameraSize; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i;
                    hasBackCamear = true;
                }
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                    hasFrontCamera = true;
                }
            }
            if (hasBackCamear && hasFrontCamera)
                supportFrontCamera = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen matches the request code and calls the matching annotated method.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQUEST_CODE_PERMISSION)
    public void requestPermissionSuccess() {
        // Setup starts only after both permissions are granted.
        init();
    }

    @PermissionFail(requestCode = REQUEST_CODE_PERMISSION)
    public void requestPermissionFail() {
        To.s("请授权相机权限哦");
        finish();
    }

    /**
     * Plays the system camera-click sound only when notification volume is above 0; the player is
     * made once, reused for later captures and released in onDestroy.
     */
    public void takePhotoSoundStart() {
        try {
            AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (mgr != null) {
                int volume = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                if (volume > 0) {
                    if (takeSoundPlayer == null)
                        takeSoundPlayer = MediaPlayer.create(ClockTakeActivity.this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                    takeSoundPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }
}

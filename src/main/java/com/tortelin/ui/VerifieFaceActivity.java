/*
 * Captures one face photo from the camera preview and either enrolls it for the logged-in user or
 * verifies it against a phone number passed in. onCreate checks storage and asks for storage and
 * camera permissions; on grant, init wires the surface callback, reads the extras, creates the
 * verifier and finds camera ids, and surfaceCreated then opens the camera and starts preview. A
 * tap sets scheduleTake, and the next preview frame is stopped, cropped, rotated and encoded to
 * JPEG, then sent down the path chosen by type. Enrollment deletes the old face model, enrolls the
 * new one and binds it on the server; verification returns RESULT_OK when accepted. Failures
 * restart preview for another try, and the camera is released on stop, finish, destroy and surface
 * destruction and reopened on restart.
 */
package com.tortelin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.tortelin.R;
import com.tortelin.bean.BindFaceResponse;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.AcM;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.L;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SDCardUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

/**
 * @description: 人脸绑定
 */
@Layout(value = R.layout.activity_verifie_face, isSwipeBack = false)
public class VerifieFaceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by the view binder, which assigns these fields directly, so they must stay
     * non-private.
     */
    @Bind(R.id.surface)
    SurfaceView surfaceView;
    @Bind(R.id.picture_cover)
    View picture_cover;
    @Bind(R.id.btn_take_picture)
    ImageView btn_take_picture;
    /**
     * Message code for the autofocus loop run through onHandleMsg.
     */
    final int WHAT_FOCUS = 110;
    final int REQUEST_CODE_PERMISSION = 120;
    final String TAG = getClass().getSimpleName();
    private IdentityVerifier mIdVerifier;
    /**
     * Title bar height in screen pixels, later scaled to preview pixels so the crop skips the
     * title bar.
     */
    final int titleViewPx = DensityUtils.dp2px(50);
    /**
     * Set by the capture button and consumed by the next preview frame, turning the continuous
     * frame stream into one capture.
     */
    boolean scheduleTake = false;
    Camera mCamera;
    SurfaceHolder holder;
    boolean isPreview = false;
    /**
     * Filled by initCameraInfo; both default to 0, so on a single-camera device id 0 is opened
     * whichever flag is set.
     */
    int frontCameraId = 0, backCameraId = 0;
    boolean supportFrontCamera = false;
    /**
     * False by default, so the front camera opens; it also picks the crop window, rotation and
     * mirroring in getBitmapFromPreviewByte.
     */
    boolean isBackCamera = false;
    boolean supportFlash = false;
    File pictureFile;
    MediaPlayer takeSoundPlayer;


    /**
     * Values for the type extra; source retention means the annotation has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int REGISTER = 0;
        int VERIFIE = 1;
    }

    private static final String EXTRA_FACE_TYPE = "EXTRA_FACE_TYPE";
    private static final String EXTRA_PHONE = "EXTRA_PHONE";
    private @Type
    int type = Type.REGISTER;
    private String phone = "";


    /**
     * Launches the screen for a result; a null activity is ignored. On accepted verification the
     * caller receives RESULT_OK for requestCode.
     */
    public static void startMe(Activity activity, @Type int type, String phone, int requestCode) {
        if (null != activity) {
            Intent mIntent = new Intent(activity, VerifieFaceActivity.class);
            mIntent.putExtra(EXTRA_FACE_TYPE, type);
            mIntent.putExtra(EXTRA_PHONE, phone);
            activity.startActivityForResult(mIntent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Quits before any permission or camera work when storage is unavailable.
        if (!SDCardUtils.isSDCardAvailable()) {
            To.s(R.string.sd_card_unavailable);
            finish();
            return;
        }
        ImmersionBar.with(this).titleBar(R.id.title_view).statusBarColor(R.color.colorPrimary).init();
        // The result comes back through onRequestPermissionsResult, which routes it to the
        // annotated success or fail method, so init runs only after the permissions are granted.
        PermissionGen.with(this).addRequestCode(REQUEST_CODE_PERMISSION).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA).request();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQUEST_CODE_PERMISSION)
    public void requestPermissionSuccess() {
        init();
    }

    @PermissionFail(requestCode = REQUEST_CODE_PERMISSION)
    public void requestPermissionFail() {
        To.s("请授权相机权限哦");
        finish();
    }


    @Override
    @OnClick({R.id.btn_take_picture})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_picture:
                // Capture is deferred: the flag waits for the next frame delivered to
                // previewCallback.
                scheduleTake = true;
                break;
        }
    }


    private void init() {
        titleView.diviver_bottom.setVisibility(View.GONE);
        titleView.iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_back_left_white));
        // Makes the cover view as tall as the screen is wide, a square matching the square crop in
        // getBitmapFromPreviewByte.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picture_cover.getLayoutParams();
        layoutParams.height = DeviceUtils.getScreenWidth();
        picture_cover.setLayoutParams(layoutParams);
        holder = surfaceView.getHolder();
        holder.setKeepScreenOn(true);
        // The camera is opened in surfaceCreated, since preview needs a live surface.
        holder.addCallback(surfaceCallback);
        type = getIntent().getIntExtra(EXTRA_FACE_TYPE, Type.REGISTER);
        // phone is the auth id for verification; enrollment uses the logged-in user's mobile
        // number instead.
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        initVerifier();

        L.i(TAG, "device size : " + DeviceUtils.getScreenWidth() + " " + DeviceUtils.getScreenHeight());
        // Must set the camera ids before surfaceCreated opens one of them.
        initCameraInfo();
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            L.i(TAG, "surfaceCreated");
            try {
                // Picks the camera by isBackCamera; display rotation is fixed at 90 degrees for
                // portrait.
                mCamera = Camera.open(isBackCamera ? backCameraId : frontCameraId);
                mCamera.setPreviewDisplay(holder);
                mCamera.setDisplayOrientation(90);
                Camera.Parameters parameters = mCamera.getParameters();
                List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
                if (sizeList != null && sizeList.size() > 0) {
                    // Sorts sizes by pixel area, largest first, so the loop below picks the
                    // largest size whose height equals the screen width; on a 1080-wide screen
                    // 1920x1080 wins over 1440x1080. With no match the camera's current preview
                    // size stays.
                    Collections.sort(sizeList, new Comparator<Camera.Size>() {
                        @Override
                        public int compare(Camera.Size size, Camera.Size size1) {
                            if (size.height * size.width > size1.height * size1.width) {
                                return -1;
                            } else if (size.height * size.width < size1.height * size1.width) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    for (Camera.Size size : sizeList) {
                        L.i(TAG, "support preview size:" + size.width + " " + size.height);
                    }

                    for (Camera.Size size : sizeList) {
                        if (size.height == DeviceUtils.getScreenWidth()) {
                            parameters.setPreviewSize(size.width, size.height);
                            break;
                        }
                    }
                }
                mCamera.setParameters(parameters);
                supportFlash = null != mCamera.getParameters().getSupportedFlashModes() && mCamera.getParameters().getSupportedFlashModes().contains
                        (Camera.Parameters.FLASH_MODE_TORCH);
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                L.i(TAG, "preview size:" + size.width + " " + size.height);
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                // The preview is rotated 90 degrees, so its width becomes the on-screen height: a
                // 1920x1080 preview on a 1080-wide screen gives 1080 * 1920 / 1080 = 1920 pixels.
                layoutParams.height = (int) (DeviceUtils.getScreenWidth() * ((float) size.width / size.height));
                surfaceView.setLayoutParams(layoutParams);
                startPreview();

            } catch (Exception e) {
                // On any failure the surface turns white and the partly opened camera is released;
                // the inner catch covers mCamera being null when open itself failed.
                L.e(TAG, "open camera error", e);
                To.s("抱歉，调用相机失败");
                try {
                    surfaceView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                    mCamera.setPreviewCallback(null);
                    mCamera.release();
                    mCamera = null;
                } catch (Exception ignored) {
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
            // Releasing also removes this callback from the holder, which is why onRestart calls
            // surfaceCreated directly.
            releaseCamera();
        }
    };


    @Override
    protected void onHandleMsg(Message message) {
        super.onHandleMsg(message);
        // Refocuses every 3 seconds while a camera is open; startPreview starts the loop after 1.5
        // s and stopPreview ends it by clearing the handler's messages.
        if (message.what == WHAT_FOCUS && mCamera != null) {
            try {
                mCamera.autoFocus(null);
            } catch (Exception e) {
            }
            h.sendEmptyMessageDelayed(WHAT_FOCUS, 3 * 1000);
        }
    }

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Called for every preview frame; only the first frame after a tap is processed.
            if (scheduleTake) {
                scheduleTake = false;
                // Preview stops before the slow work so no more frames arrive; each failure path
                // below calls startPreview so the user can retry.
                stopPreview();
                takePhotoSoundStart();
                Bitmap bitmap = getBitmapFromPreviewByte(data);
                // A failed conversion restarts preview at once.
                if (null == bitmap) {
                    startPreview();
                    return;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encodes the cropped, upright bitmap as full-quality JPEG bytes for the
                // verifier.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] mImageData = stream.toByteArray();

                switch (type) {
                    case Type.REGISTER:
                        deleteFaceData(mImageData);
                        break;
                    case Type.VERIFIE:
                        verifieFace(mImageData);
                        break;
                }

                // The bitmap can be recycled here because only the encoded bytes are handed on.
                if (null != bitmap) {
                    bitmap.recycle();
                }
            }
        }
    };

    private void deleteFaceData(final byte[] mImageData) {
        // Enrollment needs a logged-in user, whose mobile number is the auth id.
        if (!AcM.get().isLogin()) {
            return;
        }
        loadDialog.show();
        mIdVerifier.setParameter("scenes", "ifr");// 人脸注册时，scenes必须为ifr
        mIdVerifier.setParameter("auth_id", Objects.requireNonNull(AcM.get().getUser()).appUserVo.mobileNo);
        // Deletes any face model stored for this auth id first; enrollment follows whether the
        // delete succeeds or fails, so a user with no earlier model still enrolls.
        mIdVerifier.execute("ifr", "delete", "", new IdentityListener() {
            @Override
            public void onResult(IdentityResult result, boolean islast) {
                L.i(result.getResultString());
                requestFaceRegister(mImageData);
            }

            @Override
            public void onError(SpeechError error) {
                L.i(error.getPlainDescription(true));
                requestFaceRegister(mImageData);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }


    private void requestFaceRegister(byte[] mImageData) {
        // Checked again because this runs later from the delete callback; on logout it only closes
        // the dialog.
        if (!AcM.get().isLogin()) {
            loadDialog.dismiss();
            return;
        }
        // 设置参数
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");// 人脸注册时，scenes必须为ifr
        mIdVerifier.setParameter("sst", "enroll");
        mIdVerifier.setParameter("auth_id", AcM.get().getUser().appUserVo.mobileNo);
        // startWorking must come before writeData, and stopWrite ends the single-image session so
        // the result reaches mEnrollListener.
        mIdVerifier.startWorking(mEnrollListener);
        mIdVerifier.writeData("ifr", "", mImageData, 0, mImageData.length);
        mIdVerifier.stopWrite("ifr");
    }

    private IdentityListener mEnrollListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            L.i(result.getResultString());
            loadDialog.dismiss();
            try {
                // A ret of 0 means enrollment succeeded; any other code is shown through
                // SpeechError's description and preview restarts, as it does when the JSON cannot
                // be parsed.
                int resultCode = new JSONObject(result.getResultString()).getInt("ret");
                if (0 == resultCode) {
                    To.s("人脸注册成功");
                    // The face is then bound on the server; the screen closes only after that
                    // succeeds.
                    requestBindFace();

                } else {
                    To.s(new SpeechError(resultCode).getPlainDescription(true));
                    startPreview();
                }
            } catch (Exception e) {
                startPreview();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            L.i(error.getPlainDescription(true));
            loadDialog.dismiss();
            To.s(error.getPlainDescription(true));
            startPreview();
        }
    };

    private void verifieFace(byte[] mImageData) {
        loadDialog.show();
        if (null == mIdVerifier) {
            return;
        }
        // Clears parameters from any earlier session, such as the enroll settings, before setting
        // the verify ones.
        mIdVerifier.setParameter("params", null);// 清空参数
        mIdVerifier.setParameter("scenes", "ifr");
        mIdVerifier.setParameter("sst", "verify");
        mIdVerifier.setParameter("vcm", "sin");
        // Verification compares against the model for the phone passed to startMe, not the
        // logged-in user.
        mIdVerifier.setParameter("auth_id", phone);
        mIdVerifier.startWorking(mVerifyListener);
        mIdVerifier.writeData("ifr", "", mImageData, 0, mImageData.length);
        mIdVerifier.stopWrite("ifr");
    }


    private IdentityListener mVerifyListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            L.i(result.getResultString());
            loadDialog.dismiss();
            try {
                // Only a decision of accepted, in any case, passes: the caller gets RESULT_OK and
                // the screen closes. Any other decision, or a missing field, restarts preview.
                String res = new JSONObject(result.getResultString()).getString("decision");
                if ("accepted".equalsIgnoreCase(res)) {
                    To.s("通过验证");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    To.s("验证失败");
                    startPreview();
                }
            } catch (Exception e) {
                startPreview();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            loadDialog.dismiss();
            To.s(error.getPlainDescription(true));
            startPreview();
        }
    };

    //初始化识别引擎
    private void initVerifier() {
        // The utility must be created with the app id before the verifier; a nonzero init code
        // closes the screen.
        SpeechUtility.createUtility(this, "appid=" + Config.XUNFEI_APPID);
        mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener() {
            @Override
            public void onInit(int errorCode) {

                if (errorCode != 0) {
                    To.s("人脸识别引擎初始化失败，错误码：" + errorCode);
                    finish();
                }
            }
        });
    }


    private void requestBindFace() {
        RemoteModel.instance().postBindUserFace().subscribe(new Observer<BindFaceResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(BindFaceResponse response) {
                // Only a data value of Boolean true counts as bound; anything else goes to
                // onError, which shows a post error and restarts preview.
                if (null != response.data && response.data) {
                    To.s("绑定成功");
                    finish();
                } else {
                    onError(new Exception("提交悦好绑定接口失败"));
                }
            }

            @Override
            public void onError(Throwable e) {
                To.s(R.string.post_data_error);
                startPreview();
            }

            @Override
            public void onComplete() {
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop released the camera and removed the surface callback, so after 500 ms the camera
        // is reopened by calling surfaceCreated directly.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceCallback.surfaceCreated(holder);
            }
        }, 500);
    }

    @Override
    protected void initState() {
    }


    @Override
    public void finish() {
        // Frees the camera as soon as the screen closes rather than waiting for onDestroy.
        releaseCamera();
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseCamera checks for null, so calling it again after finish or onStop does nothing.
        releaseCamera();
        if (null != mIdVerifier) {
            mIdVerifier.destroy();
        }
        if (null != takeSoundPlayer) {
            takeSoundPlayer.release();
            takeSoundPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseCamera();
    }

    private void startPreview() {
        // Attaches previewCallback on every start because releaseCamera detaches it; without a
        // camera nothing happens.
        if (mCamera != null) {
            try {
                pictureFile = null;
                mCamera.setPreviewCallback(previewCallback);
                mCamera.startPreview();
                isPreview = true;
                // Clearing all pending messages before scheduling keeps a single focus loop alive.
                h.removeCallbacksAndMessages(null);
                h.sendEmptyMessageDelayed(WHAT_FOCUS, 1500);
                btn_take_picture.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    private void stopPreview() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                isPreview = false;
                h.removeCallbacksAndMessages(null);
                // Hiding the button stops new taps while a frame is processed.
                btn_take_picture.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                // The holder callback and preview callback are removed before release, so no
                // surface event or frame reaches a released camera.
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

    @Nullable
    private Bitmap getBitmapFromPreviewByte(@Nullable byte[] data) {
        try {
            Camera.Size size = mCamera.getParameters().getPreviewSize(); //获取预览大小
            final int w = size.width;  //宽度
            final int h = size.height;
            final YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
            ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);
            // radio maps screen pixels to preview pixels: a 1920x1080 preview on a 1080-wide
            // screen gives 1.0, so a 150-pixel title bar trims 150, the back crop is x 150..1230
            // and the front crop x 690..1770, both over y 0..1080.
            float radio = ((float) size.height / (float) DeviceUtils.getScreenWidth());
            int titleH = (int) (titleViewPx * radio);
            Rect rect;
            if (isBackCamera) {
                rect = new Rect(titleH, 0, (h + titleH) > size.width ? (size.width) : (h + titleH), h);
            } else {
                int left = size.width - h - titleH;
                if (left < 0) {
                    left = 0;
                }
                rect = new Rect(left, 0, size.width - titleH, h);
            }
            image.compressToJpeg(rect, 100, os);
            byte[] tmp = os.toByteArray();
            Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
            Matrix matrix = new Matrix();
            // Back-camera frames turn +90 degrees to upright; front-camera frames turn -90 and are
            // then flipped horizontally.
            matrix.postRotate(isBackCamera ? 90 : -90);
            if (!isBackCamera) {
                matrix.postScale(-1, 1);
            }
            // Keeps the width within the decoded bitmap when the crop was clamped narrower than h,
            // so createBitmap stays in bounds.
            int width = (h > bmp.getWidth()) ? bmp.getWidth() : h;
            Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, width, h, matrix, true);
            os.close();
            bmp.recycle();
            return newBitmap;
        } catch (Exception e) {
            L.e(e);
            return null;
        }
    }

    private void initCameraInfo() {
        // With one camera nothing changes and both ids stay 0; with several, the last back-facing
        // and last front-facing ids found are kept.
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras > 1) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            boolean supportBackCamera = false;
            boolean supportFrontCamera = false;
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i;
                    supportBackCamera = true;
                }
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                    supportFrontCamera = true;
                }
            }
            if (supportBackCamera && supportFrontCamera) {
                // Set only when both facings exist.
                this.supportFrontCamera = true;
            }
        }
    }

    /**
     * Plays the shutter sound only when notification volume is above zero; the player is built
     * once, reused and released in onDestroy. Errors, such as the player failing to load, are
     * swallowed so capture goes on.
     */
    public void takePhotoSoundStart() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) > 0) {

                if (null == takeSoundPlayer) {
                    takeSoundPlayer = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                }
                takeSoundPlayer.start();
            }
        } catch (Exception e) {
        }
    }
}

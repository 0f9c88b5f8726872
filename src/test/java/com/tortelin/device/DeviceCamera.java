package com.tortelin.device;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera sensor, as far as the host plays it: a picture taken is a real JPEG (one
 * plain frame) where Robolectric's camera hands over no bytes, and while the preview runs the
 * camera hands each preview frame (NV21, of the preview size, the same plain scene) to the preview
 * callback at the preview frame rate, on the looper of the thread that started the preview.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    /** The scene in front of the lens: 0x4A90E2 as Y, V, U. */
    private static final byte Y = (byte) 132, V = (byte) 86, U = (byte) 181;

    @RealObject
    private Camera camera;

    private Camera.PreviewCallback frames;
    private Handler looper;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!isPreviewing() || isReleased() || frames == null) return;
            Camera.Parameters p = camera.getParameters();
            frames.onPreviewFrame(frame(p.getPreviewSize().width, p.getPreviewSize().height), camera);
            looper.postDelayed(this, 1000 / Math.max(1, p.getPreviewFrameRate()));
        }
    };

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (raw != null) raw.onPictureTaken(null, camera);
        if (jpeg != null) jpeg.onPictureTaken(Media.jpeg(1280, 960, 0x4A90E2), camera);
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        frames = cb;
        if (isPreviewing()) deliverFrames();
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        deliverFrames();
    }

    private void deliverFrames() {
        if (looper == null) looper = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        looper.removeCallbacks(nextFrame);
        if (frames != null) looper.post(nextFrame);
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        if (looper != null) looper.removeCallbacks(nextFrame);
    }

    /** One NV21 frame: the luma plane, then the interleaved V and U samples of each 2 x 2 block. */
    private static byte[] frame(int width, int height) {
        byte[] f = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(f, 0, width * height, Y);
        for (int i = width * height; i + 1 < f.length; i += 2) {
            f[i] = V;
            f[i + 1] = U;
        }
        return f;
    }
}

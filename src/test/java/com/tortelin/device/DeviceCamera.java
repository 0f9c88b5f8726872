package com.tortelin.device;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's camera sensor, as far as the host plays it: a picture taken is a real JPEG (one
 * plain frame) where Robolectric's camera hands over no bytes; the cameras the app has open are kept,
 * so that the host (AppHost) can deliver their preview frames.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    private static final List<Camera> OPEN = new ArrayList<>();

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open(int cameraId) {
        Camera c = ShadowCamera.open(cameraId);
        synchronized (OPEN) {
            OPEN.add(c);
        }
        return c;
    }

    @Implementation
    @Override
    protected void release() {
        super.release();
        synchronized (OPEN) {
            OPEN.remove(camera);
        }
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (raw != null) raw.onPictureTaken(null, camera);
        if (jpeg != null) jpeg.onPictureTaken(Media.jpeg(1280, 960, 0x4A90E2), camera);
    }

    /** The cameras opened and not yet released. */
    public static List<Camera> opened() {
        synchronized (OPEN) {
            return new ArrayList<>(OPEN);
        }
    }
}

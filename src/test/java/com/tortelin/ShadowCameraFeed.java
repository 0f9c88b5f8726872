package com.tortelin;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's camera, which also keeps the cameras the app has open, so that the host (AppHost) can
 * deliver their preview frames as the device's camera would. Registered in robolectric.properties.
 */
@Implements(Camera.class)
public class ShadowCameraFeed extends ShadowCamera {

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

    /** The cameras opened and not yet released. */
    static List<Camera> opened() {
        synchronized (OPEN) {
            return new ArrayList<>(OPEN);
        }
    }
}

package com.tortelin.framework.view.camera;

/**
 * What CameraActivity may capture. The int value is what travels in the launch intent.
 */
public enum CameraLimit {
    /** Photos only: the shutter takes a picture. */
    ONLY_PICTURE(1),
    /** Videos only: the shutter starts and stops a recording. */
    ONLY_VIDEO(2);

    private final int value;

    CameraLimit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

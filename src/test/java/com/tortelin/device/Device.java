package com.tortelin.device;

import android.animation.ValueAnimator;
import android.hardware.Camera;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone the host runs the app on, beyond what Robolectric gives: a network that reaches only this
 * machine (LoopbackOnly), animations off, a mounted SD card, a back camera
 * (DeviceCamera makes its pictures and preview frames, DeviceYuvImage encodes frames), the screens' surfaces
 * (DeviceSurfaces, driven by the host), a microphone (DeviceMicrophone), a media player (DeviceSpeaker), a web engine (DeviceWebView)
 * and a gallery (DeviceGallery) holding the few photos and the video a phone's camera roll has.
 * Its activity manager (DeviceActivityManager) starts only the activities that the manifest declares.
 * The shadows are named in src/test/resources/robolectric.properties.
 */
public final class Device {

    private Device() {
    }

    /** Sets the device up for one run of the app. */
    public static void install() {
        LoopbackOnly.install();
        animationsOff();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        File roll = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        write(new File(roll, "IMG_20240501_093000.jpg"), Media.jpeg(1600, 1200, 0xF5A623), 3);
        write(new File(roll, "IMG_20240502_181500.jpg"), Media.jpeg(1200, 1600, 0x7ED321), 2);
        write(new File(roll, "VID_20240503_120000.mp4"), Media.mp4(3000), 1);

        Robolectric.buildContentProvider(DeviceGallery.class).create("media");
        // Nothing has played yet on this run.
        DeviceSpeaker.takePlayed();
    }

    /**
     * The phone runs with animations off (the developer option "animator duration scale: off"): an animator
     * ends at once. Robolectric's display moves the app's clock on by a frame for each frame an animation
     * draws, so an endless one (the player's turning cover) would otherwise make minutes pass at once.
     */
    private static void animationsOff() {
        try {
            ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the file unless it is there; daysAgo dates it, so the roll has an order. */
    private static void write(File f, byte[] content, int daysAgo) {
        if (f.exists()) return;
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        f.setLastModified(System.currentTimeMillis() - daysAgo * 86_400_000L);
    }
}

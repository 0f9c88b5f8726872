package zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

import zxing.view.CaptureView;

/**
 * The back camera of a scan screen, turned to portrait: opens and closes it on the screen's
 * surface, runs its preview, and hands single preview frames to the decoder, cut to the screen's
 * scan frame.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private final CaptureView captureView;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context, CaptureView captureView) {
        this.context = context;
        this.captureView = captureView;
    }

    /** Each scan screen sets itself up as the one the camera serves. */
    public static void init(Context context, CaptureView captureView) {
        cameraManager = new CameraManager(context, captureView);
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public void disableFlash() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /** The next preview frame goes to the handler as message {@code what}: arg1 width, arg2 height, obj the bytes. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /** Focuses once; message {@code what} goes to the handler when done. */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        handler.sendEmptyMessage(what);
                    }
                });
            } catch (RuntimeException e) {
                // a camera without auto focus: the fixed focus stays
            }
        }
    }

    /**
     * The luminance of a landscape preview frame turned to portrait (as the screen shows it), cut to
     * the scan frame scaled from screen to frame pixels.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // After turning, the frame is `height` wide and `width` high.
        Rect scan = captureView.getScanRect();
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        float sx = (float) height / screen.widthPixels, sy = (float) width / screen.heightPixels;
        int left = Math.max(0, (int) (scan.left * sx)), top = Math.max(0, (int) (scan.top * sy));
        int w = Math.min(height - left, (int) (scan.width() * sx)), h = Math.min(width - top, (int) (scan.height() * sy));
        return new PlanarYUVLuminanceSource(rotated, height, width, left, top, w, h, false);
    }
}

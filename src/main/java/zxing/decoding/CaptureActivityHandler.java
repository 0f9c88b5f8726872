/*
 * Keeps a loop of reading running between the main thread and a decoding thread. This handler asks
 * CameraManager for one preview frame, which goes to decodeHandler. The answer comes back here,
 * where a failure asks for the next frame while state is PREVIEW. A success sets SUCCESS and stops
 * both frame and focus requests until restartPreviewAndDecode. CameraManager.init and openDriver
 * must run before construction, because the constructor starts the preview and the loop.
 * quitSynchronously ends the thread.
 */
package zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import zxing.camera.CameraManager;
import zxing.view.CaptureView;

/**
 * Runs a scan screen's reading: preview frames are decoded one at a time on a thread of their own
 * while the camera keeps focusing; a code read goes to the screen's handleDecode, after which
 * reading waits for restartPreviewAndDecode. The viewfinder is redrawn through the screen's
 * drawViewfinder.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE and QUIT are handled by decodeHandler; the other three are handled here on the main
     * thread.
     */
    private static final int DECODE = 1, DECODE_SUCCEEDED = 2, DECODE_FAILED = 3, AUTO_FOCUS = 4, QUIT = 5;

    /**
     * Only PREVIEW lets frame and focus requests go on; SUCCESS waits for a restart, and DONE is
     * final.
     */
    private enum State {PREVIEW, SUCCESS, DONE}

    private final CaptureView captureView;
    /**
     * Decoding runs on its own looper, so a slow frame never blocks the main thread.
     */
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private State state;

    public CaptureActivityHandler(CaptureView captureView, View viewfinderView,
                                  Collection<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so answers and camera requests run on the UI thread whatever
        // thread builds this handler.
        super(Looper.getMainLooper());
        this.captureView = captureView;
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Formats passed in win; otherwise they follow the screen's decode type.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null ? decodeFormats : formats(captureView.getDecodeType()));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == QUIT) {
                    // Ending this looper lets the thread finish, which the join in
                    // quitSynchronously waits for.
                    Looper.myLooper().quit();
                    return;
                }
                Result result = null;
                try {
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                            CameraManager.get().buildLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2)));
                    result = reader.decodeWithState(bitmap);
                } catch (ReaderException | RuntimeException e) {
                    // nothing readable in this frame
                } finally {
                    // The reset runs after every frame, whether it was read or not.
                    reader.reset();
                }
                // Each frame gets exactly one answer, so the loop goes on until a success or a
                // quit.
                Message answer = result != null
                        ? CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, result)
                        : CaptureActivityHandler.this.obtainMessage(DECODE_FAILED);
                answer.sendToTarget();
            }
        };
        // SUCCESS at first lets the guard in restartPreviewAndDecode pass and start the first
        // loop.
        state = State.SUCCESS;
        // The preview has to run first, because requestPreviewFrame and requestAutoFocus do
        // nothing unless previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /**
     * ISBN reads EAN-13 only, QRCODE reads QR only, and any other type reads both.
     */
    private static Collection<BarcodeFormat> formats(int decodeType) {
        switch (decodeType) {
            case CaptureView.DecodeType.ISBN:
                return EnumSet.of(BarcodeFormat.EAN_13);
            case CaptureView.DecodeType.QRCODE:
                return EnumSet.of(BarcodeFormat.QR_CODE);
            default:
                return EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.QR_CODE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AUTO_FOCUS:
                // focus again a little later, for as long as frames are read
                if (state == State.PREVIEW) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // State is checked again, since a code may have been read or the
                            // screen quit during the 1.5 s.
                            if (state == State.PREVIEW) CameraManager.get().requestAutoFocus(CaptureActivityHandler.this, AUTO_FOCUS);
                        }
                    }, 1500L);
                }
                break;
            case DECODE_SUCCEEDED:
                // With SUCCESS set, late answers and focus results start nothing new; the screen
                // must call restartPreviewAndDecode to read again.
                state = State.SUCCESS;
                captureView.handleDecode((Result) msg.obj, null);
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
        }
    }

    /** After a code was read (or at start): reads frames again. */
    public void restartPreviewAndDecode() {
        // Outside SUCCESS this does nothing, so it never starts a second frame loop.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            captureView.drawViewfinder();
        }
    }

    /** Stops reading and waits briefly for the decoding thread to end. */
    public void quitSynchronously() {
        // DONE first, so answers already queued stop the loop.
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            // Waits at most 500 ms; a frame still being decoded after that does not hold the
            // caller.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops answers and delayed focus runnables still queued for this handler.
        removeCallbacksAndMessages(null);
    }
}

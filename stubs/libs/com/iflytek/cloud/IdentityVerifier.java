/* Stand-in for the unserved iFlytek MSC SDK (a speech and face service not reachable here): face
 * registration and verification done in this process. "enroll" keeps the written picture as the
 * face of the auth_id, "verify" compares the written picture with it, "delete" forgets it; the
 * faces live in memory only. Answers come on the main thread through IdentityListener. */
package com.iflytek.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class IdentityVerifier {
    /**
     * Pictures whose 64-bit fingerprints differ in at most this many bits show the same face.
     */
    private static final int MAX_DIFFERENT_BITS = 12;
    /**
     * The registered face of each auth_id.
     */
    private static final Map<String, byte[]> FACES = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    /**
     * The job started by startWorking: its parameters, listener and the data written so far.
     */
    private Map<String, String> sessionParams;
    private IdentityListener sessionListener;
    private ByteArrayOutputStream sessionData;

    private IdentityVerifier() {
    }

    /**
     * The listener is told 0 on the main thread, or an error code when SpeechUtility.createUtility
     * has not run.
     */
    public static IdentityVerifier createVerifier(Context context, final InitListener listener) {
        IdentityVerifier verifier = new IdentityVerifier();
        final int code = SpeechUtility.getUtility() == null ? SpeechError.ERROR_NO_UTILITY : 0;
        if (listener != null) {
            verifier.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return verifier;
    }

    /**
     * Sets a job parameter (scenes, sst, auth_id, vcm ...); the key "params" with a null value
     * clears them all.
     */
    public void setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /**
     * Starts an enroll or verify job (parameter sst) with the current parameters; its data follows
     * through writeData and ends with stopWrite.
     */
    public void startWorking(IdentityListener listener) {
        sessionParams = new HashMap<>(params);
        sessionListener = listener;
        sessionData = new ByteArrayOutputStream();
    }

    public void writeData(String scenes, String params, byte[] data, int offset, int length) {
        if (sessionData != null) sessionData.write(data, offset, length);
    }

    /**
     * Ends the data of the job and answers it.
     */
    public void stopWrite(String scenes) {
        if (sessionListener == null) return;
        IdentityListener listener = sessionListener;
        String sst = sessionParams.get("sst");
        String authId = sessionParams.get("auth_id");
        byte[] data = sessionData.toByteArray();
        sessionListener = null;
        sessionParams = null;
        sessionData = null;

        if (data.length == 0) {
            error(listener, SpeechError.ERROR_NO_DATA);
        } else if ("enroll".equals(sst)) {
            synchronized (FACES) {
                FACES.put(authId, data);
            }
            result(listener, "{\"ret\":0,\"sst\":\"enroll\",\"ssub\":\"ifr\",\"auth_id\":\"" + authId + "\"}");
        } else if ("verify".equals(sst)) {
            byte[] registered;
            synchronized (FACES) {
                registered = FACES.get(authId);
            }
            if (registered == null) {
                error(listener, SpeechError.ERROR_NO_MODEL);
            } else {
                boolean same = sameFace(registered, data);
                result(listener, "{\"ret\":0,\"sst\":\"verify\",\"ssub\":\"ifr\",\"decision\":\""
                        + (same ? "accepted" : "rejected") + "\"}");
            }
        } else {
            error(listener, SpeechError.ERROR_INVALID_PARAM);
        }
    }

    /**
     * Drops the running job; its listener is not answered.
     */
    public boolean destroy() {
        sessionListener = null;
        sessionParams = null;
        sessionData = null;
        return true;
    }

    /**
     * Runs a command on the registered face of the current auth_id; only "delete" is known.
     */
    public void execute(String scenes, String cmd, String params, IdentityListener listener) {
        String authId = this.params.get("auth_id");
        if (!"delete".equals(cmd)) {
            error(listener, SpeechError.ERROR_INVALID_PARAM);
            return;
        }
        boolean deleted;
        synchronized (FACES) {
            deleted = FACES.remove(authId) != null;
        }
        if (deleted) {
            result(listener, "{\"ret\":0,\"sst\":\"delete\",\"ssub\":\"ifr\",\"auth_id\":\"" + authId + "\"}");
        } else {
            error(listener, SpeechError.ERROR_NO_MODEL);
        }
    }

    private void result(final IdentityListener listener, final String json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new IdentityResult(json), true);
            }
        });
    }

    private void error(final IdentityListener listener, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(code));
            }
        });
    }

    /**
     * Compares the pictures by the fingerprints of their 8x8 brightness pattern. A picture that
     * cannot be decoded or shows no pattern at all (a blank image) only matches the identical
     * picture.
     */
    private static boolean sameFace(byte[] registered, byte[] given) {
        Long a = fingerprint(registered);
        Long b = fingerprint(given);
        if (a == null || b == null) return Arrays.equals(registered, given);
        return Long.bitCount(a ^ b) <= MAX_DIFFERENT_BITS;
    }

    /**
     * @return one bit per cell of an 8x8 thumbnail, set where the cell is brighter than the
     * average; null when the picture cannot be decoded or all cells are alike
     */
    private static Long fingerprint(byte[] picture) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
        if (bitmap == null) return null;
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] brightness = new int[64];
        long sum = 0;
        for (int i = 0; i < 64; i++) {
            int pixel = thumb.getPixel(i % 8, i / 8);
            brightness[i] = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
            sum += brightness[i];
        }
        if (thumb != bitmap) thumb.recycle();
        bitmap.recycle();
        long average = sum / 64;
        long bits = 0;
        boolean alike = true;
        for (int i = 0; i < 64; i++) {
            if (brightness[i] > average) bits |= 1L << i;
            if (brightness[i] != brightness[0]) alike = false;
        }
        return alike ? null : bits;
    }
}

package com.tortelin.device;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The device's microphone and camcorder, as far as the host plays them: Robolectric's recorder
 * writes nothing, so on stop the take is written to the output file as a real file of the chosen
 * format and as long as the recording ran on the app's clock (AMR: silence; MPEG-4: a movie header
 * with that duration). Like a real recorder, stop throws when it ran too short to hold any data.
 */
@Implements(MediaRecorder.class)
public class DeviceMicrophone extends ShadowMediaRecorder {

    /** The recorders taking now (a recorder released or dropped without stop takes no more). */
    private static final Set<DeviceMicrophone> taking = Collections.newSetFromMap(new WeakHashMap<>());

    private long startedAt;

    /** Whether a take is being recorded. */
    public static boolean recording() {
        return !taking.isEmpty();
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
        taking.add(this);
    }

    @Implementation
    @Override
    protected void release() {
        taking.remove(this);
        super.release();
    }

    @Implementation
    @Override
    protected void stop() {
        taking.remove(this);
        super.stop();
        long millis = SystemClock.uptimeMillis() - startedAt;
        String path = getOutputPath();
        if (path == null) return;
        byte[] take = getOutputFormat() == MediaRecorder.OutputFormat.MPEG_4 ? Media.mp4(millis) : Media.amr(millis);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(take);
        } catch (IOException e) {
            throw new RuntimeException("stop failed.", e);
        }
    }
}

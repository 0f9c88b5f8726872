package com.tortelin.device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media player, as far as the host plays it: Robolectric's player plays only what it was told
 * of beforehand, so a file on the device that holds AMR audio or an MPEG-4 movie is told of with the length
 * it plays (from its frames, or its movie header), and then plays for that long on the app's clock and
 * completes; what starts playing is reported to the host. Other sources stay unknown to it, and setting one
 * fails as before.
 */
@Implements(MediaPlayer.class)
public class DeviceSpeaker extends ShadowMediaPlayer {

    /** What the speaker started playing since the host last asked, one line each. */
    private static final List<String> played = new ArrayList<>();

    private String name = "";

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        File f = new File(path);
        name = f.getName();
        if (f.isFile()) {
            int millis = playMillis(Files.readAllBytes(f.toPath()));
            if (millis > 0) addMediaInfo(DataSource.toDataSource(path), new MediaInfo(millis, 0));
        }
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (isPlaying()) played.add("plays " + name + " (" + getDuration() / 1000.0 + " s)");
    }

    /** The lines of what started playing since the last call. */
    public static List<String> takePlayed() {
        List<String> lines = new ArrayList<>(played);
        played.clear();
        return lines;
    }

    /** How long an AMR-NB file or an MPEG-4 movie plays; 0 for anything else. */
    static int playMillis(byte[] f) {
        byte[] amr = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        if (startsWith(f, amr)) {
            // Each frame is 20 ms; its size follows from the frame type in its header byte.
            int[] sizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
            int frames = 0;
            for (int i = amr.length; i < f.length; i += 1 + sizes[(f[i] >> 3) & 0x0F]) frames++;
            return frames * 20;
        }
        for (int i = 4; i + 24 <= f.length; i++) {
            if (f[i] == 'm' && f[i + 1] == 'v' && f[i + 2] == 'h' && f[i + 3] == 'd') {
                long scale = readInt(f, i + 16);
                return scale == 0 ? 0 : (int) (readInt(f, i + 20) * 1000 / scale);
            }
        }
        return 0;
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        if (data.length < prefix.length) return false;
        for (int i = 0; i < prefix.length; i++) if (data[i] != prefix[i]) return false;
        return true;
    }

    private static long readInt(byte[] b, int at) {
        return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFFL) << 16) | ((b[at + 2] & 0xFFL) << 8) | (b[at + 3] & 0xFFL);
    }
}

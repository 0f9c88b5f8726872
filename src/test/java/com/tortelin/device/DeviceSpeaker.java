package com.tortelin.device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.CommonFileApi;

/**
 * The device's media player, as far as the host plays it: Robolectric's player plays only what it was told
 * of beforehand, so the sound named by a path or URL is read (over the device's network for http) each time
 * it is set, and is told of with the length it plays (AMR from its frames, an MPEG-4 movie from its header);
 * it then plays for that long on the app's clock and completes. What starts playing is reported to the host.
 * A sound that can't be fetched or isn't one of these fails as on a phone: setDataSource throws.
 */
@Implements(MediaPlayer.class)
public class DeviceSpeaker extends ShadowMediaPlayer {

    /** What the speaker started playing since the host last asked, one line each. */
    private static final List<String> played = new ArrayList<>();

    private String name = "";

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        name = path.substring(path.lastIndexOf('/') + 1);
        double seconds = CommonFileApi.playSeconds(read(path));
        if (seconds <= 0) throw new IOException("not a sound this device plays: " + path);
        addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) Math.round(seconds * 1000), 0));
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

    private static byte[] read(String path) throws IOException {
        boolean web = path.startsWith("http://") || path.startsWith("https://");
        HttpURLConnection c = web ? (HttpURLConnection) new URL(path).openConnection() : null;
        try (InputStream in = web ? c.getInputStream() : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            if (c != null) c.disconnect();
        }
    }
}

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

/**
 * The device's media player, as far as the host plays it: Robolectric's player runs a sound on the app's
 * clock once it knows how long it lasts, so the sound named by a path or URL is read (over the device's
 * network for http) each time it is set, and lasts as long as the AMR file plays. A sound that can't be
 * fetched or isn't AMR fails as on a phone: setDataSource throws.
 */
@Implements(MediaPlayer.class)
public class DeviceSpeaker extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        long millis = Media.amrMillis(read(path));
        if (millis < 0) throw new IOException("not a sound this device plays: " + path);
        addMediaInfo(DataSource.toDataSource(path), new MediaInfo((int) millis, 0));
        super.setDataSource(path);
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

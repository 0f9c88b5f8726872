/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): one sound of an album. */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {
    private String trackTitle;
    /**
     * In seconds.
     */
    private int duration;
    /**
     * Milliseconds since 1970.
     */
    private long createdAt;
    /**
     * Where the sound is fetched from (64 kbit/s).
     */
    private String playUrl64;

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }
}

/* Stand-in for the unserved Ximalaya open SDK (an audio platform not reachable here): one sound of an album. */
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

    public String getTrackTitle() {
        return trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}

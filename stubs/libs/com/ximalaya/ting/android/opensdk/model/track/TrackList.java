/* Stand-in for the unserved Ximalaya open SDK (an audio platform not reachable here): a page of an album's tracks. */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.ArrayList;
import java.util.List;

public class TrackList {
    private List<Track> tracks = new ArrayList<>();

    public List<Track> getTracks() {
        return tracks;
    }
}

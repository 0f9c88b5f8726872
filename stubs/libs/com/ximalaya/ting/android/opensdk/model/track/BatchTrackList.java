/* Stand-in for the unserved Ximalaya open SDK (an audio platform not reachable here): tracks looked up by id. */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.ArrayList;
import java.util.List;

public class BatchTrackList {
    private List<Track> tracks = new ArrayList<>();

    public List<Track> getTracks() {
        return tracks;
    }
}

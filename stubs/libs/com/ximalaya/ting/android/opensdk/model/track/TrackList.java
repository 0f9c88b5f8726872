/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): a page of an album's tracks. */
package com.ximalaya.ting.android.opensdk.model.track;

public class TrackList extends CommonTrackList {
}

/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): tracks looked up by id. */
package com.ximalaya.ting.android.opensdk.model.track;

public class BatchTrackList extends CommonTrackList {
}

/* Stand-in for the unserved Ximalaya open SDK (an audio platform not reachable here): the platform's
 * requests. With no platform to ask, every request is answered, on the main thread, through
 * IDataCallBack.onError. */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

public class CommonRequest {
    /**
     * The code of an answer given because the platform cannot be reached.
     */
    private static final int ERROR_NO_PLATFORM = 604;
    private static final String MESSAGE_NO_PLATFORM = "audio platform not reachable";
    private static CommonRequest instance;

    private int defaultPagesize = 20;

    /**
     * (The SDK's spelling.)
     */
    public static synchronized CommonRequest getInstanse() {
        if (instance == null) instance = new CommonRequest();
        return instance;
    }

    /**
     * With no platform there is nothing to sign in to.
     */
    public void init(Context context, String appSecret) {
    }

    public int getDefaultPagesize() {
        return defaultPagesize;
    }

    public void setDefaultPagesize(int defaultPagesize) {
        this.defaultPagesize = defaultPagesize;
    }

    /**
     * @param params album_id, page, count
     */
    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        answerNoPlatform(callBack);
    }

    /**
     * @param params ids: track ids separated by commas
     */
    public static void getBatchTracks(Map<String, String> params, IDataCallBack<BatchTrackList> callBack) {
        answerNoPlatform(callBack);
    }

    private static void answerNoPlatform(final IDataCallBack<?> callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(ERROR_NO_PLATFORM, MESSAGE_NO_PLATFORM);
            }
        });
    }
}

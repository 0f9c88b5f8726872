/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): the
 * platform's requests. The platform is the backend stand-in's /openapi, at the address in the system property
 * ximalaya.platform (the host sets it to the port it started the stand-in on; by default the stand-in's usual
 * port). Each request is an HTTP GET there on a background task, answered on the main thread through
 * IDataCallBack: the tracks, or the platform's error_no and error_desc. */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonRequest {
    /**
     * The code of an answer given when the platform cannot be reached or answers no JSON.
     */
    private static final int ERROR_NO_PLATFORM = 604;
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
     * The platform here signs no requests, so there is nothing to set up.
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
        fetch("/albums/browse", params, new TrackList(), callBack);
    }

    /**
     * @param params ids: track ids separated by commas
     */
    public static void getBatchTracks(Map<String, String> params, IDataCallBack<BatchTrackList> callBack) {
        fetch("/tracks/get_batch", params, new BatchTrackList(), callBack);
    }

    /** Asks the platform at path; the tracks it answers fill list, which goes to the callback. */
    private static <L extends CommonTrackList> void fetch(String path, Map<String, String> params, final L list,
                                                         final IDataCallBack<L> callBack) {
        new Request(path, params) {
            @Override
            void answer(List<Track> tracks) {
                list.setTracks(tracks);
                callBack.onSuccess(list);
            }

            @Override
            void fail(int code, String message) {
                callBack.onError(code, message);
            }
        }.execute();
    }

    /**
     * One GET to the platform; its tracks or its error go to answer / fail on the main thread.
     */
    private abstract static class Request extends AsyncTask<Void, Void, Object> {
        private final String url;

        Request(String path, Map<String, String> params) {
            Uri.Builder b = Uri.parse(System.getProperty("ximalaya.platform", "http://127.0.0.1:18080/openapi") + path).buildUpon();
            for (Map.Entry<String, String> p : params.entrySet()) b.appendQueryParameter(p.getKey(), p.getValue());
            url = b.build().toString();
        }

        abstract void answer(List<Track> tracks);

        abstract void fail(int code, String message);

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                    return new JSONObject(body.toString("UTF-8"));
                } finally {
                    c.disconnect();
                }
            } catch (IOException | JSONException e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof Exception) {
                fail(ERROR_NO_PLATFORM, String.valueOf(result));
                return;
            }
            JSONObject o = (JSONObject) result;
            if (o.has("error_no")) {
                fail(o.optInt("error_no"), o.optString("error_desc"));
                return;
            }
            List<Track> tracks = new ArrayList<>();
            JSONArray array = o.optJSONArray("tracks");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject t = array.optJSONObject(i);
                Track track = new Track();
                track.setTrackTitle(t.optString("track_title"));
                track.setDuration(t.optInt("duration"));
                track.setCreatedAt(t.optLong("created_at"));
                track.setPlayUrl64(t.optString("play_url_64"));
                tracks.add(track);
            }
            answer(tracks);
        }
    }
}

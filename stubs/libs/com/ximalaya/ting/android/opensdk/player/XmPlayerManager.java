/* Stand-in for the unserved Ximalaya open SDK (an audio platform not reachable here): the player.
 * It has no sound to fetch, so it plays nothing, but it keeps the play list, the current index,
 * the position and the playing state, and tells its status listeners each change as a player
 * would. */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class XmPlayerManager {
    private static XmPlayerManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> statusListeners = new ArrayList<>();
    private final List<IXmAdsStatusListener> adsListeners = new ArrayList<>();
    /**
     * Where each sound was left, for breakpoint resume.
     */
    private final Map<Track, Integer> leftPositions = new WeakHashMap<>();
    private IConnectListener connectListener;
    private boolean connected;
    private List<Track> tracks = new ArrayList<>();
    private int currentIndex = -1;
    private boolean playing;
    /**
     * Milliseconds into the current sound.
     */
    private int position;

    private XmPlayerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) instance = new XmPlayerManager(context);
        return instance;
    }

    /**
     * Stops playing and drops the player; the next getInstance makes a new, unconnected one.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.stop();
            instance.connected = false;
            instance = null;
        }
    }

    /**
     * (The SDK's spelling.)
     */
    public void setOnConnectedListerner(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Connects to the player service; the connect listener is told on the main thread.
     */
    public void init() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (connectListener != null) connectListener.onConnected();
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!statusListeners.contains(listener)) statusListeners.add(listener);
    }

    public void addAdsStatusListener(IXmAdsStatusListener listener) {
        if (!adsListeners.contains(listener)) adsListeners.add(listener);
    }

    /**
     * Replaces the play list and plays the sound at startIndex.
     */
    public void playList(List<Track> list, int startIndex) {
        tracks = new ArrayList<>(list);
        if (startIndex < 0 || startIndex >= tracks.size()) return;
        switchTo(startIndex);
    }

    public void play() {
        if (playing || getCurrSound() == null) return;
        playing = true;
        for (IXmPlayerStatusListener l : listeners()) l.onPlayStart();
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        for (IXmPlayerStatusListener l : listeners()) l.onPlayPause();
    }

    public void stop() {
        if (getCurrSound() == null) return;
        leftPositions.put(tracks.get(currentIndex), position);
        playing = false;
        for (IXmPlayerStatusListener l : listeners()) l.onPlayStop();
    }

    public void playNext() {
        if (hasNextSound()) switchTo(currentIndex + 1);
    }

    public void playPre() {
        if (hasPreSound()) switchTo(currentIndex - 1);
    }

    /**
     * @param pos milliseconds into the current sound
     */
    public void seekTo(int pos) {
        Track track = (Track) getCurrSound();
        if (track == null) return;
        position = Math.max(0, Math.min(pos, durationMs(track)));
        for (IXmPlayerStatusListener l : listeners()) l.onPlayProgress(position, durationMs(track));
    }

    /**
     * @param percent 0 to 1 of the current sound
     */
    public void seekToByPercent(float percent) {
        Track track = (Track) getCurrSound();
        if (track != null) seekTo((int) (percent * durationMs(track)));
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean hasNextSound() {
        return currentIndex >= 0 && currentIndex < tracks.size() - 1;
    }

    public boolean hasPreSound() {
        return currentIndex > 0 && currentIndex < tracks.size();
    }

    /**
     * @return the index in the play list, -1 before anything was played
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * @return the sound at the current index, or null
     */
    public PlayableModel getCurrSound() {
        return currentIndex >= 0 && currentIndex < tracks.size() ? tracks.get(currentIndex) : null;
    }

    public CommonTrackList getCommonTrackList() {
        CommonTrackList list = new CommonTrackList();
        list.setTracks(new ArrayList<>(tracks));
        return list;
    }

    public Track getTrack(int index) {
        return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }

    private void switchTo(int index) {
        PlayableModel last = getCurrSound();
        if (last != null) leftPositions.put((Track) last, position);
        currentIndex = index;
        Track track = tracks.get(index);
        Integer left = leftPositions.get(track);
        position = left != null && XmPlayerConfig.getInstance(context).isBreakpointResume() ? left : 0;
        playing = true;
        for (IXmPlayerStatusListener l : listeners()) {
            l.onSoundSwitch(last, track);
            l.onSoundPrepared();
            l.onPlayStart();
            l.onPlayProgress(position, durationMs(track));
        }
    }

    private static int durationMs(Track track) {
        return track.getDuration() * 1000;
    }

    /**
     * A copy, so a listener may add or remove listeners while being told.
     */
    private List<IXmPlayerStatusListener> listeners() {
        return new ArrayList<>(statusListeners);
    }

    public interface IConnectListener {
        void onConnected();
    }
}

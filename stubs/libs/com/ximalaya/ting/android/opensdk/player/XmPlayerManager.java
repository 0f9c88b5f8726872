/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): the
 * player. It plays the sounds of its play list with Android's MediaPlayer, one at a time from each track's
 * play URL, and tells its status listeners what the player does: the switch to a sound, its buffering and
 * preparing, start, pause, stop, the position every second while it plays, the end of a sound and errors.
 * At the end of a sound it stops there (whoever listens moves on). The platform plays no advertisements, so
 * the advertisement listeners are kept and never told anything. */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerConfig;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class XmPlayerManager {
    private static final long PROGRESS_INTERVAL_MS = 1000;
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
    /**
     * The player of the current sound, null when stopped.
     */
    private MediaPlayer player;
    private boolean prepared;
    /**
     * Milliseconds into the current sound where it starts once prepared.
     */
    private int startAt;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) return;
            tellProgress();
            mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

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
            instance.releasePlayer();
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

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        statusListeners.remove(listener);
    }

    public void removeAdsStatusListener(IXmAdsStatusListener listener) {
        adsListeners.remove(listener);
    }

    /**
     * Replaces the play list and plays the sound at startIndex.
     */
    public void playList(List<Track> list, int startIndex) {
        tracks = new ArrayList<>(list);
        if (startIndex < 0 || startIndex >= tracks.size()) return;
        switchTo(startIndex);
    }

    /**
     * Goes on with a paused sound, or plays a stopped one again.
     */
    public void play() {
        if (isPlaying()) return;
        if (player != null && prepared) {
            player.start();
            started();
        } else if (player == null && getCurrSound() != null) {
            prepare((Track) getCurrSound());
        }
    }

    public void pause() {
        if (!isPlaying()) return;
        player.pause();
        mainHandler.removeCallbacks(progress);
        for (IXmPlayerStatusListener l : listeners()) l.onPlayPause();
    }

    public void stop() {
        Track track = (Track) getCurrSound();
        if (track == null) return;
        startAt = position();
        leftPositions.put(track, startAt);
        releasePlayer();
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
        pos = Math.max(0, Math.min(pos, duration(track)));
        if (player != null && prepared) {
            player.seekTo(pos);
            for (IXmPlayerStatusListener l : listeners()) l.onPlayProgress(pos, duration(track));
        } else {
            startAt = pos;
        }
    }

    /**
     * @param percent 0 to 1 of the current sound
     */
    public void seekToByPercent(float percent) {
        Track track = (Track) getCurrSound();
        if (track != null) seekTo((int) (percent * duration(track)));
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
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
        Track last = (Track) getCurrSound();
        if (last != null) leftPositions.put(last, position());
        releasePlayer();
        currentIndex = index;
        Track track = tracks.get(index);
        Integer left = leftPositions.get(track);
        startAt = left != null && XmPlayerConfig.getInstance(context).isBreakpointResume() ? left : 0;
        for (IXmPlayerStatusListener l : listeners()) l.onSoundSwitch(last, track);
        prepare(track);
    }

    /**
     * Fetches and prepares the sound; once prepared it plays from startAt.
     */
    private void prepare(final Track track) {
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        prepared = false;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != player) return;
                prepared = true;
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onBufferingStop();
                    l.onSoundPrepared();
                }
                if (startAt > 0) p.seekTo(startAt);
                p.start();
                started();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p != player) return;
                mainHandler.removeCallbacks(progress);
                leftPositions.remove(track);
                for (IXmPlayerStatusListener l : listeners()) {
                    l.onPlayProgress(duration(track), duration(track));
                    l.onSoundPlayComplete();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p != player) return true;
                failed("cannot play " + track.getPlayUrl64() + " (" + what + ", " + extra + ")");
                return true;
            }
        });
        try {
            mp.setDataSource(track.getPlayUrl64());
        } catch (IOException | RuntimeException e) {
            failed("cannot play " + track.getPlayUrl64() + ": " + e.getMessage());
            return;
        }
        for (IXmPlayerStatusListener l : listeners()) l.onBufferingStart();
        mp.prepareAsync();
    }

    private void started() {
        for (IXmPlayerStatusListener l : listeners()) l.onPlayStart();
        mainHandler.removeCallbacks(progress);
        progress.run();
    }

    private void failed(String message) {
        releasePlayer();
        XmPlayerException e = new XmPlayerException(message);
        for (IXmPlayerStatusListener l : listeners()) l.onError(e);
    }

    private void tellProgress() {
        Track track = (Track) getCurrSound();
        for (IXmPlayerStatusListener l : listeners()) l.onPlayProgress(position(), duration(track));
    }

    private int position() {
        return player != null && prepared ? player.getCurrentPosition() : startAt;
    }

    /**
     * In milliseconds: the player's once it has the sound, else the platform's.
     */
    private int duration(Track track) {
        return player != null && prepared ? player.getDuration() : track.getDuration() * 1000;
    }

    private void releasePlayer() {
        mainHandler.removeCallbacks(progress);
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            mp.release();
        }
        prepared = false;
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

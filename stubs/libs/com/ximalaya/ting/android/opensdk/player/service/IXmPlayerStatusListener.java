/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): told what the player does. */
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public interface IXmPlayerStatusListener {
    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onSoundPlayComplete();

    void onSoundPrepared();

    void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel);

    void onBufferingStart();

    void onBufferingStop();

    /**
     * @param percent of the sound buffered
     */
    void onBufferProgress(int percent);

    /**
     * @param currPos  milliseconds played
     * @param duration milliseconds in all
     */
    void onPlayProgress(int currPos, int duration);

    /**
     * @return true when the listener handled the error
     */
    boolean onError(XmPlayerException exception);
}

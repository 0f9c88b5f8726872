/* Stand-in for the unserved Ximalaya open SDK (an audio platform not reachable here): a playback failure. */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    public XmPlayerException(String message) {
        super(message);
    }
}

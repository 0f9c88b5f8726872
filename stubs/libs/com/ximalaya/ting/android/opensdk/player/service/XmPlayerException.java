/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): a playback failure. */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    public XmPlayerException(String message) {
        super(message);
    }
}

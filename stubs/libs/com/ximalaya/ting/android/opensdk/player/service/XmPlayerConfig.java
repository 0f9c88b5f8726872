/* Stand-in for the unserved Ximalaya open SDK (its audio platform is played by the backend stand-in): player settings. */
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

public class XmPlayerConfig {
    private static XmPlayerConfig instance;
    private boolean breakpointResume = true;

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (instance == null) instance = new XmPlayerConfig();
        return instance;
    }

    /**
     * Whether a sound played again starts where it was left.
     */
    public void setBreakpointResume(boolean breakpointResume) {
        this.breakpointResume = breakpointResume;
    }

    public boolean isBreakpointResume() {
        return breakpointResume;
    }
}

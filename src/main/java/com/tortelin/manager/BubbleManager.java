package com.tortelin.manager;

import android.content.Intent;

import com.tortelin.util.LocalBroadcastUtils;

/**
 * Red-dot state of the reading dynamics: how many new replies there are (capped at 99 by the
 * home screen) and the avatar of the latest replier. Screens showing the dot listen for
 * ACTION_UPDATA_BUBBLE_VIEW.
 */
public class BubbleManager {
    private static final String ACTION_UPDATA_BUBBLE_VIEW = "ACTION_UPDATA_BUBBLE_VIEW";

    public static int newReadDynamics = 0;
    public static String recentDynamicsAvatarUrl = "";

    /**
     * Tells the listening screens to redraw their dot from the current values.
     */
    public static void broadcastUpdataBubbleView() {
        LocalBroadcastUtils.sendLocalBroadcase(new Intent(ACTION_UPDATA_BUBBLE_VIEW));
    }
}

package com.tortelin.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-process broadcasts through the support library's LocalBroadcastManager.
 */
public class LocalBroadcastUtils {

    private static LocalBroadcastManager getManager() {
        return LocalBroadcastManager.getInstance(UtilsInit.getContext());
    }

    /**
     * Delivered asynchronously on the main thread to every receiver registered for the action.
     */
    public static void sendLocalBroadcase(Intent intent) {
        getManager().sendBroadcast(intent);
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        getManager().registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        getManager().unregisterReceiver(receiver);
    }
}

package com.tortelin.util;

/**
 * Thread helpers.
 */
public class ThreadUtils {

    /**
     * Sleeps the calling thread; an interruption ends the sleep early and keeps the interrupt
     * flag set.
     */
    public static void sleep(long mils) {
        try {
            Thread.sleep(mils);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

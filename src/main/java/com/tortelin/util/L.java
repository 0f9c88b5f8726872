package com.tortelin.util;

import android.util.Log;

/**
 * Logging switch over android.util.Log. Nothing is printed unless setIsPrintLog(true) was called;
 * the application turns it on for every build type except RELEASE.
 */
public class L {
    private static final String DEFAULT_TAG = "Ydjy";
    private static boolean isPrintLog = false;

    public static void setIsPrintLog(boolean printLog) {
        isPrintLog = printLog;
    }

    public static boolean isPrintLog() {
        return isPrintLog;
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isPrintLog) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isPrintLog) Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        e(DEFAULT_TAG, e);
    }

    public static void e(String tag, Throwable e) {
        if (isPrintLog) Log.e(tag, String.valueOf(e), e);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (isPrintLog) Log.e(tag, String.valueOf(msg), e);
    }
}

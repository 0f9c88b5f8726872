package com.tortelin.util;

import android.os.Environment;

/**
 * External storage state.
 */
public class SDCardUtils {

    /**
     * True when external storage is mounted for reading and writing.
     */
    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

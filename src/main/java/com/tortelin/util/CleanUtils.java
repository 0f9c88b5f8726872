package com.tortelin.util;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's private folders. The folders themselves stay; only their contents go.
 */
public class CleanUtils {

    public static void cleanInternalCache() {
        cleanDir(UtilsInit.getContext().getCacheDir());
    }

    /**
     * Only while external storage is mounted.
     */
    public static void cleanExternalCache() {
        if (SDCardUtils.isSDCardAvailable()) {
            cleanDir(UtilsInit.getContext().getExternalCacheDir());
        }
    }

    public static void cleanInternalDbs() {
        cleanDir(UtilsInit.getContext().getDatabasePath("any").getParentFile());
    }

    public static void cleanInternalFiles() {
        cleanDir(UtilsInit.getContext().getFilesDir());
    }

    /**
     * Deletes the preference files on disk. Values already loaded stay in memory until the
     * process restarts.
     */
    public static void cleanInternalSp() {
        Context context = UtilsInit.getContext();
        cleanDir(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
    }

    private static void cleanDir(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            FileUtils.deleteFile(child);
        }
    }
}

package com.tortelin.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Which process of the app the code runs in.
 */
public class ProcessUtils {

    /**
     * True in the app's main process, whose name is the package name. The player runs other
     * processes of the same app.
     */
    public static boolean inMainProcess() {
        Context context = UtilsInit.getContext();
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return "";
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) return "";
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return "";
    }
}

package com.tortelin.framework.util;

import android.os.Build;

import java.lang.reflect.Field;

/**
 * Works around memory leaks that certain vendor ROMs put into the framework.
 */
public class LeakUtil {

    /**
     * Huawei and Honor ROMs keep the last activity in the static GestureBoostManager singleton
     * (its mContext field), so a finished activity stays reachable. This clears that field. On
     * other devices, or when the ROM has no such class or field, it does nothing.
     */
    public static void fixHuaWeiLeak() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) return;
        String m = manufacturer.toLowerCase();
        if (!m.contains("huawei") && !m.contains("honor")) return;
        try {
            Class<?> managerClass = Class.forName("android.gestureboost.GestureBoostManager");
            Field instanceField = managerClass.getDeclaredField("sGestureBoostManager");
            instanceField.setAccessible(true);
            Object manager = instanceField.get(null);
            if (manager == null) return;
            Field contextField = managerClass.getDeclaredField("mContext");
            contextField.setAccessible(true);
            contextField.set(manager, null);
        } catch (Throwable ignored) {
            // Not this ROM's layout: nothing to clear.
        }
    }
}

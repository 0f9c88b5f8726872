package com.tortelin.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

/**
 * Screen sizes and device facts.
 */
public class DeviceUtils {

    public static int getScreenWidth() {
        return UtilsInit.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return UtilsInit.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar in pixels, 0 when the system does not define one.
     */
    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system does not define one.
     */
    public static int getNavigationHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    /**
     * True from Android 6.0, where dangerous permissions are asked at run time.
     */
    public static boolean isOverSdkM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The ANDROID_ID of this device and app signing key, or "" when the system has none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String id = Settings.Secure.getString(UtilsInit.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static int getSystemDimension(String name) {
        Resources resources = UtilsInit.getContext().getResources();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}

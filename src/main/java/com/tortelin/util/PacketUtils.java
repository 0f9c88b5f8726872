package com.tortelin.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;

/**
 * Facts about this app's own package, read from the PackageManager.
 */
public class PacketUtils {

    public static String getPacketName() {
        return UtilsInit.getContext().getPackageName();
    }

    /**
     * This app's PackageInfo, or null if the system cannot give it.
     */
    public static PackageInfo getPackageInfo() {
        try {
            return UtilsInit.getContext().getPackageManager().getPackageInfo(getPacketName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * versionCode from the manifest, 0 when unknown.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * versionName from the manifest, "" when unknown.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * hashCode of the first signing certificate of the named package, or -1 when the package or
     * its signature cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getSignatureHash(String packageName) {
        try {
            PackageInfo info = UtilsInit.getContext().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return -1;
            return signatures[0].hashCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Opens the system installer for the apk file. False when the file is missing or no installer
     * could be started, so the caller can point the user to the file instead.
     */
    public static boolean installApk(String apkPath) {
        if (StringUtils.isEmpty(apkPath)) return false;
        File apk = new File(apkPath);
        if (!apk.exists()) return false;
        try {
            Uri uri = FileUtils.getShareUri(apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            UtilsInit.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            L.e("PacketUtils", e);
            return false;
        }
    }
}

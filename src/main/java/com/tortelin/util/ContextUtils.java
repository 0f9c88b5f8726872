package com.tortelin.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hand-offs to other apps of the device: dialer, clipboard, browser.
 */
public class ContextUtils {

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            L.e("ContextUtils", e);
        }
    }

    public static void copyTextToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) UtilsInit.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Opens the url in the browser, which downloads it.
     */
    public static void switchToBrowserDownload(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            UtilsInit.getContext().startActivity(intent);
        } catch (Exception e) {
            To.s("没有找到可用的浏览器");
        }
    }
}

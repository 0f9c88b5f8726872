/*
 * Looks up colors, drawables, strings and asset text through one application Context held in a
 * static field, so callers need no Context of their own. init must run before any getter, because
 * until then appContext is null.
 */
package com.tortelin.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ResourceUtils {
    private static Context appContext;


    protected static void init(Context appContext) {
        // Keeps the application context rather than the one passed in, so an Activity passed here
        // is not held.
        ResourceUtils.appContext = appContext.getApplicationContext();
    }

    public static int getColor(int id) {
        return ContextCompat.getColor(appContext, id);
    }

    public static Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(appContext, id);
    }

    public static String getString(int id) {
        return appContext.getString(id);
    }

    /**
     * Lines are joined with no separators, so a file with the lines "a" and "b" yields "ab"; a
     * missing file yields an empty string.
     */
    public static String getStringFromAssetsFile(String fileName) {
        StringBuilder buffer = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = appContext.getAssets();
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                buffer.append(line);
            }
        } catch (Exception e) {
            // on failure, whatever was read so far is returned
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception ignored) {
                }
            }
        }
        return buffer.toString();
    }

}

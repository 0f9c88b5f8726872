package com.tortelin.util;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts shipped in assets (e.g. "Impact.ttf", "SCORE.TTF"), each loaded once and then reused.
 */
public class TypeFaceUtils {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * The font of that asset file, or the default font when the file cannot be loaded.
     */
    public static synchronized Typeface getTypeFace(String assetName) {
        Typeface typeface = CACHE.get(assetName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(UtilsInit.getContext().getAssets(), assetName);
            } catch (RuntimeException e) {
                L.e("TypeFaceUtils", e);
                return Typeface.DEFAULT;
            }
            CACHE.put(assetName, typeface);
        }
        return typeface;
    }
}

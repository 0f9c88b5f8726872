package com.tortelin.util;

import com.google.gson.Gson;

/**
 * One shared Gson for turning beans into JSON and back. Field names are the bean field names.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Throws com.google.gson.JsonSyntaxException when the text is not JSON of that shape; returns
     * null for a null or empty text.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}

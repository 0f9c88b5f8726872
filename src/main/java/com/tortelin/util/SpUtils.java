/*
 * Reads and writes single values in SharedPreferences files opened in private mode through the
 * application context from UtilsInit, so every call needs UtilsInit.init to have run first. Each
 * short overload forwards to its twin with SP_NAME. Every write goes through edit() and apply(),
 * so later reads see the new value at once while the disk write finishes in the background.
 */
package com.tortelin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences shortcuts. Without a file name the values go to the app's default file
 * (SP_NAME); the overloads with a file name use that file instead.
 */
public class SpUtils {
    /**
     * The file used when no name is given.
     */
    private static final String SP_NAME = "tortelin_sp";

    /**
     * A name not used before gives an empty file, so the getters then return their defaults.
     */
    public static SharedPreferences getSharedPreferences(String name) {
        return UtilsInit.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        putString(SP_NAME, key, value);
    }

    public static void putString(String name, String key, String value) {
        getSharedPreferences(name).edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getString(SP_NAME, key, defValue);
    }

    public static String getString(String name, String key, String defValue) {
        return getSharedPreferences(name).getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(SP_NAME, key, value);
    }

    public static void putBoolean(String name, String key, boolean value) {
        getSharedPreferences(name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(SP_NAME, key, defValue);
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return getSharedPreferences(name).getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        putInt(SP_NAME, key, value);
    }

    public static void putInt(String name, String key, int value) {
        getSharedPreferences(name).edit().putInt(key, value).apply();
    }

    /**
     * Reads only the default file; ints have no getter with a file name, so an int stored with
     * putInt(name, ...) in another file cannot be read back through this class.
     */
    public static int getInt(String key, int defValue) {
        return getSharedPreferences(SP_NAME).getInt(key, defValue);
    }

    /**
     * Removes the key from the default file only; other files keep theirs.
     */
    public static void remove(String key) {
        getSharedPreferences(SP_NAME).edit().remove(key).apply();
    }
}

/*
 * Every value lives in one private preferences file, so keys written here and by other users of
 * that file share one namespace. Writes go through apply, which updates the in-memory values at
 * once and saves to disk in the background. Missing keys read as null for strings, 0 for ints and
 * the caller's default for booleans, and get and put only forward to getString and putString.
 */
package com.brasalor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's shared preferences ("share", the file DataLoader.load/save use).
 */
public class CacheUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * A null value removes the key, as DataLoader.save does.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static int getInt(Context context, String key) {
        // Reading a key stored with another type throws ClassCastException rather than returning
        // 0.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}

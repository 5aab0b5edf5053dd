/*
 * Thin wrappers over one private SharedPreferences file. Every write goes through edit and apply,
 * so later reads see the value at once while the disk write finishes in the background. The typed
 * getters take the caller's default.
 */
package com.uc.videomaker.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store: every setting of the app lives in this single SharedPreferences
 * file, so a key written through any caller is read back by every other.
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // In SharedPreferences, putting a null string removes the key.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0; this getter takes no other default.
     */
    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    /**
     * Reads the key as the type of the default (String, Boolean or Integer).
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPref(Context context, String key, T defValue) {
        SharedPreferences sp = prefs(context);
        Object value;
        // Only Boolean and Integer defaults get their own getter. Any other default, including
        // null, goes through the String path, so a Long default throws ClassCastException. Reading
        // a key that was stored under a different type also throws ClassCastException.
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else {
            value = sp.getString(key, (String) defValue);
        }
        // The cast is unchecked; T must match the type that the default implies.
        return (T) value;
    }

    /**
     * Stores the value under its own type (String, Boolean or Integer).
     */
    public static void putPref(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Values other than Boolean and Integer are cast to String. A Long or Float therefore
        // throws ClassCastException before anything is written, and null becomes putString with
        // null, which removes the key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static void put(Context context, String key, Object value) {
        putPref(context, key, value);
    }
}

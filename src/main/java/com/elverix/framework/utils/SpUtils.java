package com.elverix.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    public static int getInt(Context context, String key, int defaultValue) {
        // Both methods use the private "framework" file, so keys written by putInt are read back
        // by getInt.
        SharedPreferences sharedPreferences = context.getSharedPreferences("framework", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("framework", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // apply writes to disk asynchronously; the new value is readable at once.
        editor.apply();
    }

}

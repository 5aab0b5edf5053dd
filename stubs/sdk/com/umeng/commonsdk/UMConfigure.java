// Stand-in for the Umeng common SDK (UMConfigure), which no registry serves: it keeps the settings the app passes and starts nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static boolean logEnabled;
    private static boolean encryptEnabled;
    private static Context appContext;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        appContext = context.getApplicationContext();
        if (logEnabled) {
            Log.d("UMConfigure", "init deviceType=" + deviceType + " encrypt=" + encryptEnabled);
        }
    }
}

// Stand-in for the DebugMonitor debug tool, which no registry serves: it runs no monitor process and keeps only
// the application it was installed into.
package com.debugmonitor.core;

import android.app.Application;
import android.content.Context;

public class DebugMonitor {
    private static Application installedApp;

    public static boolean isMonitorProcess(Context context) {
        return false;
    }

    public static void install(Application application) {
        installedApp = application;
    }
}

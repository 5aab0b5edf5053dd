// Stand-in for the DebugMonitor debug tool, which no registry serves: it runs no monitor process.
package com.debugmonitor.core;

import android.app.Application;
import android.content.Context;

public class DebugMonitor {

    public static boolean isMonitorProcess(Context context) {
        return false;
    }

    public static void install(Application application) {
    }
}

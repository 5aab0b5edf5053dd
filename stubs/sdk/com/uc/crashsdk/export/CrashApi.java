// Stand-in for the UC crash SDK, which no registry serves: it loads no native code and uploads nothing; it keeps the
// session facts the app hands it (headers, cached lines, foreground, new install) in memory.
package com.uc.crashsdk.export;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashApi {
    private final Map<String, String> headers = new HashMap<>();
    private final Map<String, List<String>> cachedInfos = new HashMap<>();
    private final Map<String, Integer> cachedLimits = new HashMap<>();
    private final Map<Integer, String> threads = new HashMap<>();
    private boolean soLoaded;
    private boolean newInstall;
    private boolean foreground;
    private boolean exited;

    private CrashApi() {
    }

    public static CrashApi createInstance(Context context, CustomInfo customInfo, VersionInfo versionInfo,
                                          ICrashClient client, String uploadUrl, boolean enableJavaLog,
                                          boolean enableNativeLog, boolean enableAnrLog) {
        return new CrashApi();
    }

    public void crashSoLoaded() {
        soLoaded = true;
    }

    public void registerThread(int type, String name) {
        threads.put(type, name);
    }

    public void onExit() {
        exited = true;
    }

    public void setNewInstall() {
        newInstall = true;
    }

    public void addHeaderInfo(String key, String value) {
        headers.put(key, value);
    }

    public void createCachedInfo(String category, int capacity, int type) {
        cachedInfos.put(category, new ArrayList<String>());
        cachedLimits.put(category, capacity);
    }

    /**
     * Keeps the newest lines up to the capacity given in createCachedInfo.
     */
    public void addCachedInfo(String category, String info) {
        List<String> lines = cachedInfos.get(category);
        if (lines == null) {
            return;
        }
        lines.add(info);
        if (lines.size() > cachedLimits.get(category)) {
            lines.remove(0);
        }
    }

    public void setForeground(boolean isForeground) {
        foreground = isForeground;
    }
}

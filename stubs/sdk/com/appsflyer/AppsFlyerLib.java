// Stand-in for the AppsFlyer attribution SDK, which no registry serves: it keeps its settings and sends
// nothing; with no attribution server there is no conversion data to report.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean collectImei = true;
    private boolean collectAndroidId = true;
    private boolean debugLog;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean tracking;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCollectIMEI(boolean collect) {
        collectImei = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void startTracking(Application application) {
        tracking = devKey != null;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }
}

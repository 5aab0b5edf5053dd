/*
 * Wraps the crash SDK behind a lazily built singleton that is also its ICrashClient. Construction
 * creates the CrashApi from CrashConfig settings, flags a new install, adds a root-status header
 * and starts logging activity lifecycle events. init must then be called to load the native
 * library and register the calling thread. A failed load is remembered so later starts skip it,
 * and onAppExit forwards shutdown to the API.
 */
package com.elverix.aajachat.common.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.ICrashClient;
import com.uc.videomaker.base.device.RootUtils;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.framework.http.ServerSetting;

import java.io.File;

public class CrashReporter implements ICrashClient {

    private CrashApi api;

    private CrashReporter() {
        // AajaChatApplication.getAppContext must be ready before the first getInstance call,
        // because the holder builds this instance at that point and the context is used here and
        // cast to Application below.
        api = CrashApi.createInstance(AajaChatApplication.getAppContext(), CrashConfig.createCustomInfo(), CrashConfig.createVersionInfo(), this,
                ServerSetting.resolve("http://crash-upload.example:8012/upload"), true, true, true);
        initSession();
    }

    /**
     * Class initialisation of the holder runs once, on the first call, so every caller gets the
     * same instance, even across threads.
     */
    public static CrashReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Does nothing once a failure has been recorded. Any Throwable, including a missing native
     * library, is caught and stored, so later starts do not retry.
     */
    public void init() {
        if (CrashConfig.isLoadResultSaved()) return;
        try {
            System.loadLibrary("crashsdk");   //load library
            api.crashSoLoaded();
            // Registers the current thread with a null name. Exceptions from registration are
            // caught inside registerThread and do not mark the load as failed.
            registerThread(null);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashConfig.saveLoadResult(true);  //if failed, remember it so that later starts skip loading
        }
    }

    public void onAppExit() {
        api.onExit();
    }

    private void initSession() {
        // The new-install flag is set only on the launch that creates the marker file.
        if (CrashConfig.isFirstLaunch()) {
            api.setNewInstall();
        }
        addRootHeader();
        registerLifecycleCache();
    }

    private void addRootHeader() {
        api.addHeaderInfo("isRoot", String.valueOf(RootUtils.isRooted()));
    }

    private void registerLifecycleCache() {
        // The activity cache must exist before the callbacks below add to it. The app context must
        // be an Application for the cast on the next statement.
        api.createCachedInfo("activity", 150, 0x11);
        ((Application) AajaChatApplication.getAppContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                api.addCachedInfo("activity", activity.getClass().getSimpleName() + " onCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Started and resumed mark the app as foreground and paused marks it as
                // background; stopped and save-state do nothing.
                api.setForeground(true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                api.setForeground(true);
                api.addCachedInfo("activity", activity.getClass().getSimpleName() + " onResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                api.setForeground(false);
                api.addCachedInfo("activity", activity.getClass().getSimpleName() + " onPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                api.addCachedInfo("activity", activity.getClass().getSimpleName() + " onDestroyed");
            }
        });
    }

    private void registerThread(String name) {
        try {
            api.registerThread(0x11, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public File onBeforeUploadLog(File logFile) {
        return logFile;
    }

    @Override
    public void onLogGenerated(File logFile, String recordSequenceNumber) {
    }

    @Override
    public void onClientProcessLogGenerated(String path, File logFile, String recordSequenceNumber) {
    }

    @Override
    public void onCrashRestarting(boolean crashedInOtherProcess) {
    }

    @Override
    public String onGetCallbackInfo(String crashType, boolean fromCrashLogFile) {
        return "";
    }

    @Override
    public void onAddCrashStats(String crashType, int crashTypeNumber, int crashesCount) {
    }

    private static class InstanceHolder {
        private static final CrashReporter instance = new CrashReporter();
    }

}

/*
 * Supplies the settings the crash reporter starts with and two persisted flags it checks.
 * createCustomInfo and createVersionInfo build the objects handed to CrashApi.createInstance. The
 * load-result flag lives in PrefsUtil storage, and the first-launch check rests on a marker file
 * in the private file directory.
 */
package com.elverix.aajachat.common.crash;

import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.VersionInfo;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.config.PathConfig;

import java.io.File;
import java.io.IOException;

class CrashConfig {
    static CustomInfo createCustomInfo() {
        CustomInfo customInfo = new CustomInfo();
        customInfo.mAppId = "YOUR_APP_ID";
        customInfo.mEnableStatReport = true;
        customInfo.mPrintStackInfos = false;
        customInfo.mCrashLogsFolderName = "aajachat_crash";
        customInfo.mUploadUcebuCrashLog = true;
        customInfo.mBackupLogs = false;
        customInfo.mZipLog = true;
        customInfo.mOverrideLibcMalloc = false;
        customInfo.mDebug = false;
        customInfo.mIsInternational = true;
        return customInfo;
    }

    static VersionInfo createVersionInfo() {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.mVersion = "1.5.3.12";
        // Tags each report as debug or release, depending on AppInfo.debugLog.
        versionInfo.mSubVersion = AppInfo.debugLog ? "debug" : "release";
        versionInfo.mBuildId = "190923100627";
        return versionInfo;
    }

    /**
     * CrashReporter.init passes true only after the native library failed to load, so a stored
     * true means later starts skip loading.
     */
    static void saveLoadResult(boolean status) {
        PrefsUtil.put(AajaChatApplication.getAppContext(), "crash_lib_load_result", Boolean.valueOf(status));
    }

    /**
     * Defaults to false, so a fresh install with nothing stored tries the load.
     */
    static boolean isLoadResultSaved() {
        return PrefsUtil.getBoolean(AajaChatApplication.getAppContext(), "crash_lib_load_result", Boolean.valueOf(false));
    }

    /**
     * Returns true only on the call that finds no marker file, and that call then creates the
     * file. Later calls see the file and return false. If creation fails, the error is printed and
     * the next call returns true again. The name is appended to the directory string with no
     * separator added.
     */
    static boolean isFirstLaunch() {
        String launchFileName = PathConfig.getPrivateFileDir() + "HasStarted";
        File file = new File(launchFileName);
        boolean isFirst = false;
        if (!file.exists()) {
            isFirst = true;
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isFirst;
    }
}

/*
 * Gathers identifiers for the app install and the device at startup and caches them in shared
 * preferences, from which every getter reads with a fallback default. init must run before the
 * getters return real values; until then each returns its default. Most save methods write only a
 * non-empty value, so a failed or empty lookup leaves the previously stored value in place. The
 * advertising id is fetched on a background thread, so getGaid can still return an empty string
 * right after init returns.
 */
package com.elverix.aajachat.common.config;

import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.UUID;

public class AppInfo {
    /**
     * Read by PathConfig.initDirs to decide whether the chosen directories are logged.
     */
    public static boolean debugLog;

    public static void init() {
        saveAppVersion();
        saveAppId();
        saveUtdid();
        saveAndroidId();
        // The advertising id client refuses to run on the main thread.
        ThreadUtils.post(1, new Runnable() {
            @Override
            public void run() {
                saveGaid();
            }
        });
        // Runs on the calling thread, so the client id exists when init returns, unlike the
        // advertising id posted above.
        saveClientId();
    }

    public static String getAppVersion() {
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), "appver", "1.01");
    }

    public static String getAppId() {
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), "appid", "com.elverix.aajachat.apk");
    }

    public static String getGaid() {
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), "gaid", "");
    }

    public static String getAndroidId() {
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), "android_id", "");
    }

    public static String getUtdid() {
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), "utdid", "");
    }

    public static String getClientId() {
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), "client_id", "");
    }

    public static String getDmpId() {
        return PrefsUtil.getString(AajaChatApplication.getAppContext(), "dmpid", "");
    }

    /**
     * Empty or null ids are ignored, so a stored dmp id can be replaced but never cleared.
     */
    public static void setDmpId(String id) {
        if (!TextUtils.isEmpty(id)) {
            PrefsUtil.putString(AajaChatApplication.getAppContext(), "dmpid", id);
        }
    }

    private static void saveAppVersion() {
        try {
            // Reads the app's own package info; if this throws, the exception is only printed and
            // appver keeps its old value or the getter default.
            PackageInfo info =
                AajaChatApplication.getAppContext()
                    .getPackageManager()
                    .getPackageInfo(AajaChatApplication.getAppContext().getPackageName(), 0);
            PrefsUtil.putString(AajaChatApplication.getAppContext(), "appver", info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveAppId() {
        // Reads a text file named appid.txt through FileContentReader; an empty result keeps the
        // stored or default app id.
        String appid = com.uc.videomaker.base.file.FileContentReader.readText(AajaChatApplication.getAppContext(), "appid.txt");
        if (!TextUtils.isEmpty(appid)) {
            PrefsUtil.putString(AajaChatApplication.getAppContext(), "appid", appid);
        }
    }

    private static void saveGaid() {
        try {
            AdvertisingIdClient.Info adId =
                AdvertisingIdClient.getAdvertisingIdInfo(AajaChatApplication.getAppContext());
            if (!TextUtils.isEmpty(adId.getId())) {
                PrefsUtil.putString(AajaChatApplication.getAppContext(), "gaid", adId.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveClientId() {
        // A UUID is generated only when none is stored, so the client id stays the same across
        // launches until the preferences are cleared.
        String id = PrefsUtil.getString(AajaChatApplication.getAppContext(), "client_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefsUtil.putString(AajaChatApplication.getAppContext(), "client_id", id);
        }
    }

    private static void saveAndroidId() {
        try {
            // ANDROID_ID is read from secure settings; a null or empty value is not stored.
            String androidId =
                Settings.Secure.getString(
                    AajaChatApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                PrefsUtil.putString(AajaChatApplication.getAppContext(), "android_id", androidId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void saveUtdid() {
        try {
            // Errors from the UtdidHelper lookup are caught, so a failure here does not stop the
            // remaining steps of init.
            String utdid = com.device.id.UtdidHelper.getUtdid(AajaChatApplication.getAppContext());
            if (!TextUtils.isEmpty(utdid)) {
                PrefsUtil.putString(AajaChatApplication.getAppContext(), "utdid", utdid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

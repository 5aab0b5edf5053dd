/*
 * Wraps the preference keys used by the upgrade flow. The first-startup flag defaults to true
 * until it is marked done. The dialog key ends with the current date, so each new date reads a
 * fresh key that defaults to false. Download ids are keyed by version; for example, version 2.1
 * uses upgrade_download_id_2.1.
 */
package com.elverix.aajachat.common.upgrade;

import com.uc.videomaker.common.TimeFormatter;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;

class UpgradePrefs {

    static boolean isFirstStartup() {
        return PrefsUtil.getBoolean(
                AajaChatApplication.getAppContext(), "upgrade_first_startup", Boolean.TRUE);
    }

    static void markFirstStartupDone() {
        PrefsUtil.putBoolean(
                AajaChatApplication.getAppContext(), "upgrade_first_startup", Boolean.FALSE);
    }

    /**
     * Returns true only after markUpgradeDialogShown has run on the current date. The caller
     * negates it to allow one dialog per day.
     */
    static boolean shouldShowUpgradeDialog() {
        return PrefsUtil.getBoolean(
                AajaChatApplication.getAppContext(),
                "show_upgrade_dialog_" + TimeFormatter.getCurrentDate(),
                Boolean.FALSE);
    }

    static void markUpgradeDialogShown() {
        PrefsUtil.putBoolean(
                AajaChatApplication.getAppContext(),
                "show_upgrade_dialog_" + TimeFormatter.getCurrentDate(),
                Boolean.TRUE);
    }

    static long getDownloadId(String version) {
        return PrefsUtil.getLong(
                AajaChatApplication.getAppContext(), "upgrade_download_id_" + version);
    }

    static void saveDownloadId(String version, long downloadId) {
        PrefsUtil.putLong(
                AajaChatApplication.getAppContext(),
                "upgrade_download_id_" + version,
                downloadId);
    }
}

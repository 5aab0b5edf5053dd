/*
 * Runs the in-app upgrade flow as a process-wide singleton. checkUpgrade asks UpgradeDownloader
 * for the upgrade info, and onUpgradeFetched decides from the frequency field whether to show the
 * dialog. An upgrade click either installs a download that has already finished or queues a new
 * one and registers a receiver; the receiver installs the file once the matching download
 * completes. The download id is saved per version through UpgradePrefs, so a later click or the
 * completion broadcast can find the right download. Each install first checks that the package
 * carries the same signatures as the running app.
 */
package com.elverix.aajachat.common.upgrade;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import com.elverix.framework.utils.DisplayUtils;
import com.uc.videomaker.base.file.FileUriProvider;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.ActivityTracker;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.style.ThemeTokens;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UpgradeManager implements UpgradeDownloader.UpgradeFetchCallback {

    private UpgradeDownloader upgradeDownloader;

    /**
     * Created and registered on the application context the first time a download is queued.
     */
    private DownloadCompleteReceiver downloadReceiver;

    private DownloadManager downloadManager;

    /**
     * Private, so the only instance comes from SingletonHolder. The downloader calls back into
     * this object.
     */
    private UpgradeManager() {
        upgradeDownloader = new UpgradeDownloader(this);
    }

    public static UpgradeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Check if a new version is available
    public void checkUpgrade() {
        // If it is the first startup, then skip checking upgrade
        if (UpgradePrefs.isFirstStartup()) {
            // The very first call only clears the flag, so checking starts on the next call.
            UpgradePrefs.markFirstStartupDone();
            return;
        }
        upgradeDownloader.fetchUpgradeInfo();
    }

    @Override
    public void onUpgradeFetched(UpgradeBean upgradeBean) {
        // && binds tighter than ||. Frequency 1 shows the dialog on every fetch, frequency 0 shows
        // it only while today's shown flag is unset, and any other value never shows it.
        if (upgradeBean.mFrequency == 1 || upgradeBean.mFrequency == 0 && !UpgradePrefs.shouldShowUpgradeDialog()) {
            showUpgradeDialog(upgradeBean);
        }
    }

    private void showUpgradeDialog(final UpgradeBean upgrade) {
        // A Dialog needs an activity context, so the activity currently on top is used; the same
        // activity also hosts the view.
        final Dialog dialog = new Dialog(ActivityTracker.getTopActivity(), R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(
                new UpgradeDialogView(
                        ActivityTracker.getTopActivity(), upgrade, new UpgradeDialogView.DialogListener() {
                            @Override
                            public void onUpgradeClicked(UpgradeBean upgradeBean) {
                                dialog.dismiss();
                                // Looks up the download saved for this version, so a package that
                                // has already been fetched can be reused.
                                long downloadId = UpgradePrefs.getDownloadId(upgradeBean.mVersion);
                                DownloadManager dm = getDownloadManager();
                                int status = UpgradeUtils.getDownloadStatus(dm, downloadId);

                                File apk = getApkFile();

                                // Both checks are needed, because a successful download record
                                // alone does not prove the file is still on disk. Otherwise a new
                                // download is queued and its id replaces the saved one.
                                if (status == DownloadManager.STATUS_SUCCESSFUL && apk.exists()) {
                                    installApk(apk);
                                } else {
                                    long newDownloadId = upgradeDownloader.enqueueDownload(dm, upgradeBean);
                                    UpgradePrefs.saveDownloadId(upgrade.mVersion, newDownloadId);
                                    registerDownloadReceiver();
                                }
                            }

                            @Override
                            public void onCloseClicked() {
                                dialog.dismiss();
                            }
                        }));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // Leaves a gap of sizeDp20 on each side of the screen.
        attributes.width = DisplayUtils.getScreenWidth() - 2 * ThemeTokens.sizeDp20;
        dialog.show();
        // Sets today's flag, which limits frequency-0 upgrades to one dialog per date.
        UpgradePrefs.markUpgradeDialogShown();
    }

    private void installApk(File file) {
        // A package whose signatures differ from the installed app's, or cannot be read, is
        // deleted instead of installed.
        if (!isSignedLikeInstalledApp(file)) {
            file.delete();
            return;
        }
        Uri uri = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? FileUriProvider.getUriForFile(AajaChatApplication.getAppContext(), file) : Uri.fromFile(file));
        UpgradeUtils.installApk(uri);
    }

    private boolean isSignedLikeInstalledApp(File file) {
        Context context = AajaChatApplication.getAppContext();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates. Archive [A,B] and installed [B,A]
            // match, while [A,B] and [A] do not.
            Set<Signature> archiveSignatures = new HashSet<>(Arrays.asList(archive.signatures));
            Set<Signature> installedSignatures = new HashSet<>(Arrays.asList(installed.signatures));
            return archiveSignatures.equals(installedSignatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void registerDownloadReceiver() {
        // The null check keeps repeated upgrade clicks from registering more than one receiver.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadCompleteReceiver();
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            AajaChatApplication.getAppContext().registerReceiver(downloadReceiver, intentFilter);
        }
    }

    private DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) AajaChatApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    private File getApkFile() {
        return new File(
                AajaChatApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                upgradeDownloader.getApkFileName());
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1. A broadcast for any other download id, including an
            // earlier download of an older version, is ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            final long currentDownloadId = UpgradePrefs.getDownloadId(upgradeDownloader.getVersionName());
            if (downloadId != currentDownloadId) {
                return;
            }
            // The path is rebuilt from the current upgrade info, matching the destination set in
            // enqueueDownload.
            File file = getApkFile();
            if (!file.exists()) {
                return;
            }
            installApk(file);
        }
    }

    /**
     * The JVM initializes this class on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static final class SingletonHolder {

        private static UpgradeManager INSTANCE = new UpgradeManager();
    }
}

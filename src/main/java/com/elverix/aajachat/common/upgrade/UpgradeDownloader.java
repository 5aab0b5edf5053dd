/*
 * Fetches the upgrade description from the server and queues the package download with the system
 * DownloadManager. A successful fetch stores the parsed UpgradeBean in upgradeInfo before it
 * notifies the callback. getVersionName and getApkFileName read that field, so they must only be
 * called after a fetch has succeeded.
 */
package com.elverix.aajachat.common.upgrade;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.json.JsonUtils;

import java.util.Map;

class UpgradeDownloader {

    private UpgradeBean upgradeInfo;

    private UpgradeFetchCallback listener;

    UpgradeDownloader(UpgradeFetchCallback listener) {
        this.listener = listener;
    }

    /**
     * Sends a request to the upgrade endpoint with empty params. On success, the first callback
     * argument is parsed as JSON into an UpgradeBean.
     */
    void fetchUpgradeInfo() {
        new BaseRequest.Builder()
                .setUrl(ApiUrlBuilder.buildUrl("/v1/admin/upgrade"))
                .setMethod(1)
                .setParams(new BaseParams())
                .setListener(
                        new ResultListener() {
                            @Override
                            public void onSuccess(
                                    String url, int statusCode, Map<String, Object> responseHeaders) {
                                // The bean is stored before the callback runs, so the version and
                                // file-name getters already see it when the listener reacts.
                                upgradeInfo = JsonUtils.fromJson(url, UpgradeBean.class);
                                listener.onUpgradeFetched(upgradeInfo);
                            }

                            @Override
                            public void onFailure(
                                    int statusCode, Exception e, Map<String, Object> responseHeaders) {}
                        })
                .build()
                .execute();
    }

    long enqueueDownload(DownloadManager downloadManager, UpgradeBean upgradeBean) {
        if (downloadManager == null) {
            // -1 signals that nothing was queued; the caller still stores it as the download id.
            return -1;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(upgradeBean.mAppLink));
        request.setTitle("AajaChat");
        request.setDescription("download AajaChat");
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves into the app's external Downloads directory under getApkFileName. UpgradeManager
        // rebuilds the same path to find the finished file, so the two must stay in step.
        request.setDestinationInExternalFilesDir(
                AajaChatApplication.getAppContext(), Environment.DIRECTORY_DOWNLOADS, getApkFileName());
        return downloadManager.enqueue(request);
    }

    String getVersionName() {
        return upgradeInfo.mVersion;
    }

    String getApkFileName() {
        // For app "chat" and version "2.1", this yields chat-2.1.apk.
        return upgradeInfo.mApp + "-" + upgradeInfo.mVersion + ".apk";
    }

    interface UpgradeFetchCallback {

        void onUpgradeFetched(UpgradeBean upgradeBean);
    }
}

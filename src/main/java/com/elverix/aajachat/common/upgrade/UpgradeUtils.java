package com.elverix.aajachat.common.upgrade;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elverix.aajachat.base.AajaChatApplication;

class UpgradeUtils {

    /**
     * DownloadManager.STATUS_* of the download, or -1 when there is no manager or no such download.
     */
    static int getDownloadStatus(DownloadManager dm, long downloadId) {
        if (dm == null || downloadId < 0) {
            return -1;
        }
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
        } finally {
            cursor.close();
        }
    }

    static void installApk(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AajaChatApplication.getAppContext().startActivity(intent);
    }
}

// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader), which no registry serves: downloads through OkHttp, callers as in the library.
package com.downloader;

public class PRDownloader {

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = DownloadRequest.REQUESTS.get(downloadId);
        return request != null ? request.status : Status.UNKNOWN;
    }

    // Starts a known download again
    public static void resume(int downloadId) {
        DownloadRequest request = DownloadRequest.REQUESTS.get(downloadId);
        if (request != null) {
            request.run();
        }
    }

    // Stops a known download; its listener hears nothing more
    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequest.REQUESTS.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }
}

// Stand-in for the PRDownloader library, which no registry serves: result callback, on the main thread.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}

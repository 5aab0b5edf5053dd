// Stand-in for the PRDownloader library, which no registry serves: handed to OnDownloadListener.onError when a download fails.
package com.downloader;

public class Error {
}

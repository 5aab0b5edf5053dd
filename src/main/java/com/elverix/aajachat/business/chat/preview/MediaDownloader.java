package com.elverix.aajachat.business.chat.preview;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Status;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.framework.utils.media.MediaScanUtils;
import com.elverix.framework.utils.thread.task.BackgroundTask;

import java.io.File;

/**
 * Saves remote media into the DCIM directory. Per-URL state is kept in preferences under
 * "media_download_" + url.
 */
public class MediaDownloader {

    public static void download(final boolean inGallery, final String url) {
        // saveTaskId writes the value stored under this key: the download id when a download
        // starts, 1 on success.
        int taskId = loadTaskId(url);
        // -1 means no download was recorded for this url yet; 1 means the saved file has gone,
        // since callers report a file that still exists without calling here
        if (taskId == -1 || taskId == 1) {
            startDownload(inGallery, url);
        } else {
            Status status = PRDownloader.getStatus(taskId);
            switch (status) {
                case FAILED:
                case UNKNOWN:
                case CANCELLED:
                    startDownload(inGallery, url);
                    break;
                case PAUSED:
                    PRDownloader.resume(loadTaskId(url));
                    break;
                case QUEUED:
                case RUNNING:
                    ToastManager.showShort(AajaChatApplication.getAppContext(), "start download");
                    break;
                case COMPLETED:
                    ToastManager.showShort(AajaChatApplication.getAppContext(), "download success");
                    break;
                default:
                    break;
            }
        }
    }

    private static void startDownload(final boolean inGallery, final String url) {
        ToastManager.showShort(AajaChatApplication.getAppContext(), "start download");
        // For example, ".../m/clip.mp4?sig=1" is saved as "clip.mp4".
        final String path = getFileName(url);
        final String filePath = PathConfig.getDcimDir() + path;
        // The download id is stored as soon as the request starts, so a second tap takes the
        // status branch instead of starting another download.
        saveTaskId(url, PRDownloader.download(url, PathConfig.getDcimDir(), path)
                .build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Overwritten with 1 once the download succeeds.
                        saveTaskId(url, 1);
                        ToastManager.showShort(AajaChatApplication.getAppContext(), "download success");
                        // The media scan runs off the main thread. inGallery true scans the file
                        // as video, false scans it as an image.
                        BackgroundTask.create(new Runnable() {
                            @Override
                            public void run() {
                                if (inGallery) {
                                    MediaScanUtils.scanVideo(AajaChatApplication.getAppContext(), new File(filePath));
                                } else {
                                    MediaScanUtils.scanImage(AajaChatApplication.getAppContext(), new File(filePath));
                                }
                            }
                        }).execute();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        ToastManager.showShort(AajaChatApplication.getAppContext(), "download fail");
                    }
                }));
    }

    /**
     * A URL without "?", or with "?" before the last "/", is taken up to its end. A null URL
     * yields "".
     */
    public static String getFileName(String url) {
        try {
            int start = url.lastIndexOf("/") + 1;
            int end = url.lastIndexOf("?");
            return url.substring(start, end < start ? url.length() : end);
        } catch (Exception e) {
            return "";
        }
    }

    private static void saveTaskId(String url, int status) {
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), "media_download_" + url, status);
    }

    private static int loadTaskId(String url) {
        return PrefsUtil.getInt(AajaChatApplication.getAppContext(), "media_download_" + url, -1);
    }

}

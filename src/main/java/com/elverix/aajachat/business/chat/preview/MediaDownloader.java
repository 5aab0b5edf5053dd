package com.elverix.aajachat.business.chat.preview;

import com.b.c_2;
import com.b.g_2;
import com.b.l;
import com.uc.videomaker.common.prefs.PreferenceUtils;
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
        // saveTaskId writes the value stored under this key: 0 when a download starts, 1 on
        // success.
        int taskId = loadTaskId(url);
        // -1 means no download was recorded for this url yet
        if (taskId == -1) {
            startDownload(inGallery, url);
        } else {
            l status = g_2.b(taskId);
            switch (status) {
                case FAILED:
                case UNKNOWN:
                case CANCELLED:
                case PAUSED:
                    g_2.a(loadTaskId(url));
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
        // Written before the request starts, so a second tap takes the status branch instead of
        // starting another download.
        saveTaskId(url, 0);
        g_2.a(url, PathConfig.getDcimDir(), path)
                .a()
                .a(new c_2() {
                    @Override
                    public void a() {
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
                    public void a(com.b.a_2 error) {
                        ToastManager.showShort(AajaChatApplication.getAppContext(), "download fail");
                    }
                });
    }

    /**
     * A URL without "?", or with "?" before the last "/", makes substring throw. Those URLs, and
     * null, yield "".
     */
    public static String getFileName(String url) {
        try {
            return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("?"));
        } catch (Exception e) {
            return "";
        }
    }

    private static void saveTaskId(String url, int status) {
        PreferenceUtils.putInt(AajaChatApplication.getAppContext(), "media_download_" + url, status);
    }

    private static int loadTaskId(String url) {
        return PreferenceUtils.getInt(AajaChatApplication.getAppContext(), "media_download_" + url, -1);
    }

}

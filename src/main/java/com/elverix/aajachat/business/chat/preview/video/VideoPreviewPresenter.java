/*
 * Connects a chat video preview to its host's lifecycle and to saving the video. The constructor
 * builds a VideoPreviewView with this presenter as its DownloadListener. resume, pause and stop
 * forward to that view: resume restores playback at the saved position, pause saves the position
 * and pauses, and stop ends the progress loop. onDownload saves the video in one of two ways. A
 * remote address is handed to MediaDownloader unless the DCIM copy already exists, and a local
 * file is copied into the DCIM folder on a background task after a storage permission check.
 */
package com.elverix.aajachat.business.chat.preview.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.uc.videomaker.util.file.FilePathResolver;
import com.uc.videomaker.common.permission.PermissionCallback;
import com.uc.videomaker.common.permission.PermissionChecker;
import com.uc.videomaker.common.permission.PermissionRequester;
import com.uc.videomaker.common.permission.PermissionType;
import com.uc.videomaker.widget.toast.ToastManager;
import com.umeng.analytics.MobclickAgent;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.chat.preview.DownloadListener;
import com.elverix.aajachat.business.chat.preview.MediaDownloader;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.framework.utils.media.MediaScanUtils;
import com.elverix.framework.utils.thread.task.BackgroundTask;

import java.io.File;

public class VideoPreviewPresenter extends BasePresenter implements DownloadListener {
    private VideoPreviewView videoPreview;

    public VideoPreviewPresenter(Context context, String url, String localPath, int originWidth, int originHeight) {
        super(context);
        videoPreview = new VideoPreviewView(context, url, localPath, originWidth, originHeight, this);
    }

    @Override
    public void resume() {
        videoPreview.initControlsLayout();
    }

    @Override
    public void pause() {
        videoPreview.initCloseButton();
    }

    @Override
    public void stop() {
        videoPreview.initViews();
    }

    @Override
    public View getView() {
        return videoPreview;
    }

    @Override
    public void onDownload(final String url) {
        // The view passes its localPath here, and that becomes a preview-folder file once the
        // view's own download finishes, so a video already fetched for playback is copied rather
        // than downloaded again.
        if (url.startsWith("http")) {
            if (FilePathResolver.exists(PathConfig.getDcimDir() + MediaDownloader.getFileName(url))) {
                ToastManager.showShort(context, "download success");
            } else {
                MediaDownloader.download(true, url);
            }
        } else {
            BackgroundTask.create(new Runnable() {
                @Override
                public void run() {
                    // Without permission the copy runs only from onGranted, so a denial leaves the
                    // video unsaved and shows no message.
                    if (PermissionChecker.hasStoragePermission(context)) {
                        copyToDownloads(url);
                    } else {
                        PermissionRequester.getInstance().request((Activity) context, PermissionType.STORAGE, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                copyToDownloads(url);
                            }

                            @Override
                            public void onDenied(String[] deniedPermissions) {

                            }
                        });
                    }
                }
            }).execute();
        }
        // The analytics event is logged on every call, whichever branch ran, before any
        // asynchronous copy or download has finished.
        MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_downl_vid");
    }

    private void copyToDownloads(String url) {
        // The copy keeps the source file's own name, and an existing file with that name is left
        // untouched while the success toast still shows.
        String newPath = PathConfig.getDcimDir() + new File(url).getName();
        if (!FilePathResolver.exists(newPath)) {
            FilePathResolver.copyFile(url, newPath);
            MediaScanUtils.scanVideo(AajaChatApplication.getAppContext(), new File(newPath));
        }
        ToastManager.showShort(context, "download success");
    }
}

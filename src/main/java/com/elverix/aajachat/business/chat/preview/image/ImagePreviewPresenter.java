/*
 * Saves the previewed image to the DCIM directory when the image preview's download button is
 * pressed, acting as that view's DownloadListener. Each tap is logged to analytics, then storage
 * permission is checked or requested, and on denial nothing is saved. Remote addresses go to
 * MediaDownloader unless DCIM already holds a file of the same name. Local files are copied on a
 * background task and scanned into the media store.
 */
package com.elverix.aajachat.business.chat.preview.image;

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

public class ImagePreviewPresenter extends BasePresenter implements DownloadListener {

    private ImagePreviewView view;

    public ImagePreviewPresenter(Context context, String localPath, String url) {
        super(context);
        // The parameter named localPath carries the thumbnail extra and url carries the file
        // address, matching the view's thumbnail and url arguments.
        view = new ImagePreviewView(context, localPath, url, 0, 9, this);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onDownload(final String url) {
        MobclickAgent.onEvent(AajaChatApplication.getAppContext(), "chat_downl_pic");
        if (PermissionChecker.hasStoragePermission(context)) {
            saveImage(url);
        } else {
            PermissionRequester.getInstance().request((Activity) context, PermissionType.STORAGE, new PermissionCallback() {
                @Override
                public void onGranted() {
                    saveImage(url);
                }

                @Override
                public void onDenied(String[] refusedPermissions) {

                }
            });
        }
    }

    private void saveImage(final String url) {
        if (url.startsWith("http")) {
            if (FilePathResolver.exists(PathConfig.getDcimDir() + MediaDownloader.getFileName(url))) {
                ToastManager.showShort(context, "download success");
            } else {
                MediaDownloader.download(false, url);
            }
        } else {
            // Local files are copied off the main thread, and permission is checked again inside
            // the task.
            BackgroundTask.create(new Runnable() {
                @Override
                public void run() {
                    if (PermissionChecker.hasStoragePermission(context)) {
                        copyToGallery(url);
                    } else {
                        PermissionRequester.getInstance().request((Activity) context, PermissionType.STORAGE, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                copyToGallery(url);
                            }

                            @Override
                            public void onDenied(String[] refusedPermissions) {

                            }
                        });
                    }
                }
            }).execute();
        }
    }

    private void copyToGallery(String url) {
        // The copy keeps the source file name; an existing file of that name is neither
        // overwritten nor rescanned, yet the success toast still shows.
        String targetPath = PathConfig.getDcimDir() + new File(url).getName();
        if (!FilePathResolver.exists(targetPath)) {
            FilePathResolver.copy(url, targetPath);
            MediaScanUtils.scanImage(AajaChatApplication.getAppContext(), new File(targetPath));
        }
        ToastManager.showShort(context, "download success");
    }

}

package com.elverix.framework.chat.upload;

/**
 * Receives the outcome of one upload, together with the task it belongs to.
 */
public interface UploadCallback {
    void onUploadSuccess(UploadTask task, String mediaUrl, String thumbnail);

    void onUploadFailed(UploadTask task);
}

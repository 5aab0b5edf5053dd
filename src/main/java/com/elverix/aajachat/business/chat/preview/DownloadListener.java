/*
 * Callback a preview view uses to pass its media path on for saving.
 */
package com.elverix.aajachat.business.chat.preview;

public interface DownloadListener {

    void onDownload(String localPath);

}

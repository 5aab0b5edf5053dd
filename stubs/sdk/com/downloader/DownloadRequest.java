// Stand-in for the PRDownloader library, which no registry serves: one download of url into dirPath/fileName.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {

    static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final String dirPath;
    private final String fileName;
    volatile Status status = Status.UNKNOWN;
    private OnDownloadListener listener;
    private Call call;

    private DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    // Returns the download id, the same for the same url, directory and file name
    public int start(OnDownloadListener listener) {
        this.listener = listener;
        int downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
        REQUESTS.put(downloadId, this);
        run();
        return downloadId;
    }

    /**
     * Each run sends one plain GET with no Range header and rewrites the temp file from its first
     * byte. So resume starts the whole download over, unlike PRDownloader, which goes on with a
     * paused download from the bytes already saved.
     */
    void run() {
        status = Status.RUNNING;
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(Status.FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(dirPath);
                    dir.mkdirs();
                    // Written to a temp file first, so a broken download never leaves a file under the final name
                    File temp = new File(dir, fileName + ".temp");
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    if (!temp.renameTo(new File(dir, fileName))) {
                        throw new IOException("rename failed");
                    }
                    finish(Status.COMPLETED);
                } catch (IOException e) {
                    finish(Status.FAILED);
                }
            }
        });
    }

    void cancel() {
        status = Status.CANCELLED;
        call.cancel();
    }

    // The listener hears the result on the main thread, as in the library
    private void finish(final Status result) {
        if (status == Status.CANCELLED) {
            return;
        }
        status = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == Status.COMPLETED) {
                    listener.onDownloadComplete();
                } else {
                    // The Error here carries no detail, whereas the library's error tells whether
                    // the server or the connection failed.
                    listener.onError(new Error());
                }
            }
        });
    }

    public static class Builder {
        private final DownloadRequest request;

        Builder(String url, String dirPath, String fileName) {
            request = new DownloadRequest(url, dirPath, fileName);
        }

        public DownloadRequest build() {
            return request;
        }
    }
}

/*
 * Turns an UploadTask into a file upload request. The file goes in a "media" part, and the task's
 * ids, size, duration and degree go alongside as string parameters. The response listener fills in
 * missing media values on the task from the server's JSON and reports the outcome through the
 * given UploadCallback. The returned Call is what UploadManager keeps so it can cancel the upload.
 */
package com.elverix.framework.chat.upload;

import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.ServerSetting;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.param.FileParams;
import com.elverix.framework.http.request.BaseRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class UploadCallFactory {

    /**
     * The constructor is package-private, so only classes in this package, such as UploadManager,
     * can create a factory.
     */
    UploadCallFactory() {

    }

    public Call createCall(UploadTask task, UploadCallback callback) {

        String contentType;
        // The content type is image/png for every image and video/mp4 for anything else, whatever
        // the file's actual format.
        if (task.isImage()) {
            contentType = "image/png";
        } else {
            contentType = "video/mp4";
        }

        File file = new File(task.getFilePath());

        BaseParams params = new FileParams("media", file, contentType);
        params.put("chat_id", task.getChatId());
        params.put("user_id", task.getUserId());
        // media_type is "0" for images and "1" otherwise. The numbers are sent as decimal strings,
        // so an unset width goes out as "0".
        params.put("media_type", task.isImage() ? "0" : "1");
        params.put("duration", String.valueOf(task.getDuration()));
        params.put("height", String.valueOf(task.getHeight()));
        params.put("width", String.valueOf(task.getWidth()));
        params.put("degree", String.valueOf(task.getDegree()));

        // built but not handed to the request, which gets null extras
        Map<String, Object> extras = new HashMap<>();
        extras.put("task", task);

        ResultListener listener = new ResultListener() {
            @Override
            public void onSuccess(String result, int code, Map<String, Object> extras) {
                try {
                    JSONObject object = new JSONObject(result);
                    // optString yields an empty string instead of throwing when a key is absent,
                    // so a response without media_url still reaches onUploadSuccess.
                    String mediaUrl = object.optString("media_url");

                    String thumbnail = object.optString("thumbnail");

                    // Server values only fill gaps: a video's duration is taken when the task's
                    // duration is 0, and width or height when they are not positive. optInt gives
                    // 0 for a missing key. For example, a task with width 0 and a response width
                    // of 720 ends up with width 720.
                    if (!task.isImage()) {
                        if (task.getDuration() == 0) {
                            task.setDuration(object.optInt("duration"));
                        }
                    }
                    if (task.getWidth() <= 0) {
                        task.setWidth(object.optInt("width"));
                    }
                    if (task.getHeight() <= 0) {
                        task.setHeight(object.optInt("height"));
                    }

                    callback.onUploadSuccess(task, mediaUrl, thumbnail);
                } catch (Exception e) {
                    // An exception from parsing or from the success callback is printed and turned
                    // into onUploadFailed.
                    e.printStackTrace();
                    callback.onUploadFailed(task);
                }
            }

            @Override
            public void onFailure(int code, Exception e, Map<String, Object> extras) {
                callback.onUploadFailed(task);
            }
        };
        return new BaseRequest.Builder()
                .setMethod(1)
                .setUrl(ServerSetting.resolve("https://api.example/v1/chat/upload"))
                .setParams(params)
                .setExtras(null)
                .setListener(listener)
                .build()
                .execute();

    }

}

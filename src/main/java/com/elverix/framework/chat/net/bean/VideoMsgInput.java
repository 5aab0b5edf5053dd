package com.elverix.framework.chat.net.bean;

import android.text.TextUtils;

/**
 * Video message request: the uploaded video and its cover, with size and duration in ms.
 */
public class VideoMsgInput extends ChatRequest {
    public String videoUrl;
    public String coverUrl;
    public int width;
    public int height;
    public long duration;

    public VideoMsgInput(String videoUrl, String coverUrl, int width, int height, long duration) {
        super();
        if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(coverUrl)) {
            throw new RuntimeException("param invalid");
        }
        this.type = 4;
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }
}

/*
 * Image send request tagged as type 2.
 */
package com.elverix.framework.chat.net.bean;

import android.text.TextUtils;

public class ChatSendImgRequest extends ChatRequest {
    public String imageUrl;
    public String thumbUrl;
    public int width;
    public int height;

    /**
     * Throws RuntimeException when either URL is null or empty. Width and height are not checked,
     * and timestamp stays 0.
     */
    public ChatSendImgRequest(String imageUrl, String thumbUrl, int width, int height) {
        super();
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(thumbUrl)) {
            throw new RuntimeException("param invalid");
        }

        this.type = 2;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.width = width;
        this.height = height;
    }
}

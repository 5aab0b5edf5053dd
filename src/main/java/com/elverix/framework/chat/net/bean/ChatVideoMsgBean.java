/*
 * Chat message variant whose message_detail object carries the original video URL, its width and
 * height, and a duration. The detail is created eagerly, so it is not null on a fresh bean.
 */
package com.elverix.framework.chat.net.bean;

import android.support.annotation.Keep;

import com.elverix.framework.utils.json.JsonField;

@Keep
public class ChatVideoMsgBean extends com.elverix.framework.chat.net.bean.ChatMsgBean {

    @JsonField(value =  "message_detail")
    public VideoDetail mVideoDetail = new VideoDetail();

    @Keep
    public static class VideoDetail {
        @JsonField(value =  "origin_video")
        public String mVideoUrl;
        @JsonField(value =  "width")
        public int mWidth;
        @JsonField(value =  "height")
        public int mHeight;
        @JsonField(value =  "duration")
        public long mDuration;

        /**
         * Renders all four detail fields; a null URL prints as null inside the quotes.
         */
        @Override
        public String toString() {
            return "VideoDetail{" +
                    "mVideoUrl='" + mVideoUrl + '\'' +
                    ", mWidth=" + mWidth +
                    ", mHeight=" + mHeight +
                    ", mDuration=" + mDuration +
                    '}';
        }
    }
}

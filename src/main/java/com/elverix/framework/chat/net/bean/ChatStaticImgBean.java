/*
 * Chat message variant whose message_detail object carries the original image URL with its width
 * and height. The detail is created eagerly, so it is not null on a fresh bean.
 */
package com.elverix.framework.chat.net.bean;

import android.support.annotation.Keep;

import com.elverix.framework.utils.json.JsonField;

@Keep
public class ChatStaticImgBean extends ChatMsgBean {

    @JsonField(value =  "message_detail")
    public StaticImgDetail mStaticImgDetail = new StaticImgDetail();

    @Keep
    public static class StaticImgDetail {
        @JsonField(value =  "origin_img")
        public String mImgUrl;
        @JsonField(value =  "width")
        public int mWidth;
        @JsonField(value =  "height")
        public int mHeight;
    }
}

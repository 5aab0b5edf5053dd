package com.elverix.framework.chat.net;

import com.elverix.framework.chat.net.bean.ChatConfig;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.chat.net.bean.ChatRequest;
import com.elverix.framework.chat.net.bean.ChatSendImgRequest;
import com.elverix.framework.chat.net.bean.ChatSendTextRequest;
import com.elverix.framework.chat.net.bean.ChatStaticImgBean;
import com.elverix.framework.chat.net.bean.ChatVideoMsgBean;
import com.elverix.framework.chat.net.bean.VideoMsgInput;
import com.elverix.framework.utils.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps requests to the beans sent on the socket and socket text back to beans. Frames are ChatMsgBean
 * JSON; communication_type says what a frame is (see the TYPE_ constants).
 */
public class ChatMsgParser {
    /** client: send a message (answered by TYPE_ACK to the sender, TYPE_PUSH to the other members) */
    public static final int TYPE_SEND = 1;
    public static final int TYPE_PUSH = 2;
    /** client: own name/avatar changed (sender holds the new values) */
    public static final int TYPE_USER_UPDATE = 3;
    public static final int TYPE_ACK = 4;
    /** client: join the chat chat_id; the server answers with the same type */
    public static final int TYPE_JOIN = 5;
    /** client: leave the chat chat_id; the server answers with the same type */
    public static final int TYPE_LEAVE = 6;
    /** client: messages of chat_id newer than message_time (also joins the chat) */
    public static final int TYPE_PULL = 7;
    /** server: the pull's answer, {"communication_type":8,"chat_id":..,"messages":[beans, newest first]} */
    public static final int TYPE_PULL_RESULT = 8;

    public static ChatMsgBean toMsgBean(ChatRequest request) {
        ChatConfig config = ChatConfigHolder.config;
        if (request == null || config == null) {
            return null;
        }
        ChatMsgBean bean;
        if (request instanceof ChatSendImgRequest) {
            ChatSendImgRequest img = (ChatSendImgRequest) request;
            ChatStaticImgBean imgBean = new ChatStaticImgBean();
            imgBean.mStaticImgDetail.mImgUrl = img.imageUrl;
            imgBean.mStaticImgDetail.mWidth = img.width;
            imgBean.mStaticImgDetail.mHeight = img.height;
            imgBean.mMsgContent = img.thumbUrl;
            bean = imgBean;
        } else if (request instanceof VideoMsgInput) {
            VideoMsgInput video = (VideoMsgInput) request;
            ChatVideoMsgBean videoBean = new ChatVideoMsgBean();
            videoBean.mVideoDetail.mVideoUrl = video.videoUrl;
            videoBean.mVideoDetail.mWidth = video.width;
            videoBean.mVideoDetail.mHeight = video.height;
            videoBean.mVideoDetail.mDuration = video.duration;
            videoBean.mMsgContent = video.coverUrl;
            bean = videoBean;
        } else {
            bean = new ChatMsgBean();
            if (request instanceof ChatSendTextRequest) {
                bean.mMsgContent = ((ChatSendTextRequest) request).text;
            }
        }
        bean.mCommunicationType = TYPE_SEND;
        bean.mMsgType = request.type;
        bean.mChatId = request.content;
        bean.mToken = request.timestamp;
        if (request.replyMsg != null) {
            bean.mReplyMsg = request.replyMsg;
        }
        fillSender(bean, config);
        return bean;
    }

    static ChatMsgBean control(int type, String chatId, long time) {
        ChatMsgBean bean = new ChatMsgBean();
        bean.mCommunicationType = type;
        bean.mChatId = chatId;
        bean.mMessageTime = time;
        if (ChatConfigHolder.config != null) {
            fillSender(bean, ChatConfigHolder.config);
        }
        return bean;
    }

    private static void fillSender(ChatMsgBean bean, ChatConfig config) {
        bean.mApp = config.appId;
        bean.mSender.mSenderId = config.userId;
        bean.mSender.mSenderName = config.userName;
        bean.mSender.mSenderAvatar = config.avatarUrl;
    }

    /** A message bean of the class its message_type asks for (2 image, 4 video). */
    static ChatMsgBean parse(JSONObject json) {
        int msgType = json.optInt("message_type");
        Class<? extends ChatMsgBean> type = msgType == 2 ? ChatStaticImgBean.class
                : msgType == 4 ? ChatVideoMsgBean.class : ChatMsgBean.class;
        return JsonUtils.fromJson(json.toString(), type);
    }

    static List<ChatMsgBean> parseList(JSONArray array) {
        List<ChatMsgBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            ChatMsgBean bean = parse(array.optJSONObject(i));
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }
}

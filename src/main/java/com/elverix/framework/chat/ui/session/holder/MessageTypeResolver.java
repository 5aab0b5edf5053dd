/*
 * Maps a message's mMsgType and direction to the view type ViewHolderFactory switches on: sent 1,
 * 2 and 4 give 0, 2 and 4; received ones give 1, 3 and 5. Unknown types fall back to the text
 * view, 0 or 1, and 6, the system type, is never returned.
 */
package com.elverix.framework.chat.ui.session.holder;

import com.elverix.framework.chat.net.bean.ChatMsgBean;

public class MessageTypeResolver {

    public static int getViewType(ChatMsgBean msg, boolean send) {
        return send ? getSendViewType(msg) : getReceiveViewType(msg);
    }

    public static int getSendViewType(ChatMsgBean msg) {
        switch (msg.mMsgType) {
            case 1:
                return 0;
            case 2:
                return 2;
            case 4:
                return 4;
            default:
                return 0;
        }
    }

    public static int getReceiveViewType(ChatMsgBean msg) {
        switch (msg.mMsgType) {
            case 4:
                return 5;
            case 2:
                return 3;
            case 1:
                return 1;
            default:
                return 1;
        }
    }
}

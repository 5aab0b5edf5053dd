/*
 * Callback interface receiving one chat message bean at a time.
 */
package com.elverix.framework.chat.net.callback;

import com.elverix.framework.chat.net.bean.ChatMsgBean;

public interface ChatMsgCallback {
    void onChatMsg(ChatMsgBean msgBean);
}

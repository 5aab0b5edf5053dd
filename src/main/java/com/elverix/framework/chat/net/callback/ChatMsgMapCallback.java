/*
 * Callback interface receiving chat message lists grouped under string keys.
 */
package com.elverix.framework.chat.net.callback;

import com.elverix.framework.chat.net.bean.ChatMsgBean;

import java.util.List;
import java.util.Map;

public interface ChatMsgMapCallback {
    void onChatMsgMap(Map<String, List<ChatMsgBean>> map);
}

/*
 * Callbacks that ChatManager posts for changed, inserted, deleted and loaded sessions, and for
 * errors.
 */
package com.elverix.framework.chat.listener;

import com.elverix.framework.chat.db.bean.ChatSession;

import java.util.List;

public interface ChatSessionListener {

    void onSessionChanged(ChatSession session);

    void onError(Exception e);

    void onSessionsLoaded(List<ChatSession> list);

    void onSessionInserted(ChatSession session);

    void onSessionDeleted(ChatSession session);

}

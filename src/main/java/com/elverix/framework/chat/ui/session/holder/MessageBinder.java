/*
 * Contract for row views filled from a ChatMessage at an adapter position.
 */
package com.elverix.framework.chat.ui.session.holder;

import com.elverix.framework.chat.db.bean.ChatMessage;

public interface MessageBinder {

    void bind(int rawPos,ChatMessage message);
}

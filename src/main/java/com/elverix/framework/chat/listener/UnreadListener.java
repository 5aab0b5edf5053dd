/*
 * Receives the unread count posted by ChatManager.notifyUnreadChanged.
 */
package com.elverix.framework.chat.listener;

public interface UnreadListener {
    void onUnreadChanged(int unreadCount);
}

package com.elverix.aajachat.common.user.account;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.chat.listener.ChatQuery;

/**
 * Bridges the signed-in account to the chat core.
 */
public class ChatAccountProvider {
    private static final int CHAT_APP_ID = 1;

    /**
     * Null when nobody is signed in.
     */
    public static ChatQuery getChatQuery() {
        UserAccountBean account = AccountManager2.getInstance().getAccount();
        if (!AccountManager2.getInstance().isLoggedIn() || account == null) {
            return null;
        }
        return new ChatQuery.Builder()
                .setAppId(CHAT_APP_ID)
                .setUserId(account.mAppUid)
                .setUserName(account.mNickName)
                .setAvatarUrl(account.mAvatar)
                .setDefaultAvatar(R.drawable.default_avatar)
                .build();
    }

    /**
     * Starts the chat core for the signed-in account.
     */
    public void load() {
        ChatQuery query = getChatQuery();
        if (query != null) {
            ChatManager.getInstance().init(AajaChatApplication.getAppContext(), query);
        }
    }

    /**
     * Starts the chat core if needed, else asks it for the messages missed since the stored session
     * times.
     */
    public void sync() {
        if (!ChatManager.getInstance().isLoggedIn()) {
            load();
        } else {
            ChatManager.getInstance().saveSessionsAndUsers(null, null);
        }
    }

    public void clear() {
        ChatManager.getInstance().release();
    }

    public void update(String nickName, String avatar) {
        com.elverix.framework.chat.ChatManager.getInstance().updateSelfInfo(nickName, avatar);
    }
}

/*
 * Checks two rules of the chat store with Me signed in against a replacement server: saving a
 * fetched user keeps the chat id cached for it, and unread counts only grow for messages outside
 * the open chat. The second test feeds the core incoming beans directly and reads the results back
 * from the store. Opening a session through DbManager recounts its unread messages to zero.
 */
package com.elverix.framework.chat;

import static com.elverix.aajachat.AppHarness.waitFor;
import static com.elverix.aajachat.chat.ChatFlow.messages;
import static com.elverix.aajachat.chat.ChatFlow.one;
import static com.elverix.aajachat.chat.ChatFlow.session;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatSession;
import com.elverix.framework.chat.db.bean.ChatUser;
import com.elverix.framework.chat.listener.ChatQuery;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The unread counts under the chat screen (its history pages: ChatScreenRulesTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRulesTest {

    private static final int ME = 4101;

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = ReplacementServer.start(0);
        System.setProperty("aajachat.server", server.getBaseUrl());
        // Every test starts signed in as ME; tearDown signs out before stopping the server.
        com.elverix.framework.chat.listener.ChatManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new ChatQuery.Builder().setUserId(ME).setUserName("Me").setAppId(1).build());
    }

    @After
    public void tearDown() {
        com.elverix.framework.chat.listener.ChatManager.getInstance().release();
        server.stop();
        System.clearProperty("aajachat.server");
    }

    @Test
    public void aFriendsNewNameReplacesTheCachedOneAndKeepsItsChat() {
        com.elverix.framework.chat.listener.ChatManager chat = com.elverix.framework.chat.listener.ChatManager.getInstance();
        ChatUser friend = new ChatUser();
        friend.setUserId(4202);
        friend.setChatId("c4202");
        friend.setUserName("Old");
        // The first save links user 4202 to chat c4202.
        chat.saveSessionsAndUsers(Collections.<ChatSession>emptyList(), Collections.singletonList(friend));
        // the info screen saves what the server answered: id, name and head only
        ChatUser fetched = new ChatUser();
        fetched.setUserId(4202);
        fetched.setUserName("New");
        // The fetched user carries no chat id, yet the earlier one must survive while the name is
        // replaced.
        chat.saveUser(fetched);
        assertEquals("New", chat.getUser(4202).getUserName());
        assertEquals("c4202", chat.getUser(4202).getChatId());
    }

    @Test
    public void unreadCountsOnlyOutsideTheOpenChatAndReadingRecountsThem() throws Exception {
        ChatManager core = ChatManager.getInstance();
        core.onChatMsg(incoming(1));
        core.onChatMsg(incoming(2));
        // Both messages arrive with no chat open, so each adds one to the unread count.
        waitFor("stored", () -> session(ME, "unread") != null && session(ME, "unread").getUnreadNum() == 2);
        // With "unread" open, the third message is stored but must not be counted.
        core.setCurrentChatId("unread");
        core.onChatMsg(incoming(3));
        waitFor("third", () -> session(ME, "unread").getLastMsgContent().equals("3"));
        assertEquals(2, session(ME, "unread").getUnreadNum());
        assertEquals(3, messages(ME, "unread", true, 12, 0).size());
        // Querying the session through DbManager recounts it as read, which the plain session read
        // after it also reflects.
        ChatSession recounted = one((DbManager.ResultCallback<ChatSession> callback) -> DbManager.getInstance().querySession(ME, "unread", callback));
        assertEquals(0, recounted.getUnreadNum());
        assertEquals(0, session(ME, "unread").getUnreadNum());
        // Clears the open chat so the core singleton doesn't carry it into other tests.
        core.setCurrentChatId(null);
    }

    /**
     * Each n gives a distinct message id, token and content and a later time (5000 + n); the
     * sender is 4102, not ME, so the message counts as unread.
     */
    private static ChatMsgBean incoming(int n) {
        ChatMsgBean bean = new ChatMsgBean();
        bean.mCommunicationType = 2;
        bean.mChatId = "unread";
        bean.mMsgType = 1;
        bean.mMsgId = "s" + n;
        bean.mMsgContent = String.valueOf(n);
        bean.mMessageTime = 5000L + n;
        bean.mToken = 4200000 + n;
        bean.mSender.mSenderId = 4102;
        bean.mSender.mSenderName = "Other";
        return bean;
    }
}

package com.elverix.framework.chat;

import static com.elverix.framework.chat.ChatTestSupport.messages;
import static com.elverix.framework.chat.ChatTestSupport.session;
import static com.elverix.framework.chat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatMessage;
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

import java.util.ArrayList;
import java.util.List;

/** The rules under the chat screen: history pages of 12 and unread counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRulesTest {

    private static final int ME = 4101;

    private ReplacementServer server;

    @Before
    public void setUp() {
        server = ReplacementServer.start(0);
        System.setProperty("aajachat.server", server.getBaseUrl());
        com.elverix.framework.chat.listener.ChatManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new ChatQuery.Builder().setOffset(ME).setUserId("Me").setPageSize(1).build());
    }

    @After
    public void tearDown() {
        com.elverix.framework.chat.listener.ChatManager.getInstance().release();
        server.stop();
        System.clearProperty("aajachat.server");
    }

    @Test
    public void historyComesInPagesOfTwelveUnlessMoreAreUnread() throws Exception {
        List<ChatMessage> history = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            ChatMessage message = new ChatMessage();
            message.setMsgLocalId(4100000 + i);
            message.setChatId("pages");
            message.setUserId(ME);
            message.setSenderId(ME);
            message.setContent("m" + i);
            message.setTime(1000L * i);
            message.setIsNew(i > 1 ? 1 : 0);
            history.add(message);
        }
        DbManager.getInstance().insertMessages(history);

        List<ChatMessage> unread = messages(ME, "pages", true, 0);
        assertEquals(14, unread.size());
        assertEquals("m15", unread.get(0).getContent());
        assertEquals(1, messages(ME, "pages", false, unread.get(13).getTime()).size());
        List<ChatMessage> newest = messages(ME, "pages", false, 0);
        assertEquals(12, newest.size());
        assertEquals(3, messages(ME, "pages", false, newest.get(11).getTime()).size());
    }

    @Test
    public void unreadCountsOnlyOutsideTheOpenChat() throws Exception {
        ChatManager core = ChatManager.getInstance();
        core.onChatMsg(incoming("unread", 1));
        core.onChatMsg(incoming("unread", 2));
        waitFor("stored", 5000, () -> unreadOf("unread") == 2);
        core.setCurrentChatId("unread");
        core.onChatMsg(incoming("unread", 3));
        waitFor("third", 5000, () -> lastOf("unread").equals("3"));
        assertEquals(2, unreadOf("unread"));
        assertEquals(3, messages(ME, "unread", true, 0).size());
        assertEquals(0, ChatTestSupport.recount(ME, "unread"));
        assertEquals(0, unreadOf("unread"));
        core.setCurrentChatId(null);
    }

    private static int unreadOf(String chatId) {
        try {
            return session(ME, chatId).getUnreadNum();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String lastOf(String chatId) {
        try {
            return session(ME, chatId).getLastMsgContent();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ChatMsgBean incoming(String chatId, int n) {
        ChatMsgBean bean = new ChatMsgBean();
        bean.mCommunicationType = 2;
        bean.mChatId = chatId;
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

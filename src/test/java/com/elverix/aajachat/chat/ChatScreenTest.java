package com.elverix.aajachat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoActivity;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 3 and 9: a chat opened from a group, sending, the message menu, receiving, a friend's chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatScreenTest {

    private static final String OFFICIAL = "official_01";

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Before
    public void freshChat() throws Exception {
        ChatFlow.resetChat();
    }

    /** The chat core left signed out, as the next test class may start its own. */
    @After
    public void signOutOfChat() throws Exception {
        ChatFlow.resetChat();
    }

    @Test
    public void groupFromTheTrendingListOpensJoinedWithItsHistory() throws Exception {
        ChatFlow.Member ravi = new ChatFlow.Member(1002, "Ravi");
        ravi.join(OFFICIAL);
        ravi.say(OFFICIAL, "welcome in");
        ChatActivity chat = ChatFlow.openGroup("Hot", "AajaChat Official");
        assertTrue(AppHarness.screenTexts(chat).contains("AajaChat Official"));
        assertTrue(chat.findViewById(R.id.iv_chat_group_detail).isShown());
        AppHarness.waitFor("the history", () -> AppHarness.screenTexts(chat).contains("welcome in"));
        assertNotNull(ChatFlow.session(OFFICIAL));
        ravi.close();
    }

    @Test
    public void sentTextShowsAtOnceTurnsSentOnTheAckAndReachesTheOthers() throws Exception {
        ChatFlow.Member ravi = new ChatFlow.Member(1002, "Ravi");
        ravi.join(OFFICIAL);
        ChatActivity chat = ChatFlow.openGroup("Hot", "AajaChat Official");
        ChatFlow.send(chat, "hello from sari");
        ChatMessage mine = ChatFlow.last(chat);
        assertEquals("hello from sari", mine.getContent());
        assertEquals(2, mine.getSendStatus());
        JSONObject pushed = ravi.next(2);
        assertEquals("hello from sari", pushed.getString("message_content"));
        assertEquals("Sari", pushed.getJSONObject("sender").getString("sender_name"));
        AppHarness.waitFor("the ack", () -> mine.getSendStatus() == 0);
        AppHarness.waitFor("the stored copy sent", () -> ChatFlow.stored(OFFICIAL).get(0).getSendStatus() == 0);
        assertEquals(pushed.getString("message_id"), ChatFlow.stored(OFFICIAL).get(0).getMsgId());
        ravi.close();
    }

    @Test
    public void longPressRepliesCopiesAndDeletes() throws Exception {
        ChatFlow.Member ravi = new ChatFlow.Member(1002, "Ravi");
        ravi.join(OFFICIAL);
        ChatActivity chat = ChatFlow.openGroup("Hot", "AajaChat Official");
        ravi.say(OFFICIAL, "quote me");
        AppHarness.waitFor("Ravi's message", () -> AppHarness.screenTexts(chat).contains("quote me"));

        ChatFlow.menu(chat, "quote me", "Copy");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("quote me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        ChatFlow.menu(chat, "quote me", "Reply");
        assertTrue(chat.findViewById(R.id.view_reply_layout).isShown());
        ChatFlow.send(chat, "quoted answer");
        JSONObject reply = ravi.next(2);
        assertEquals("quoted answer", reply.getString("message_content"));
        assertEquals("quote me", reply.getJSONObject("reply").getString("reply_content"));
        assertEquals(1002, reply.getJSONObject("reply").getInt("reply_to"));
        assertFalse(chat.findViewById(R.id.view_reply_layout).isShown());
        assertEquals("quote me", ChatFlow.last(chat).getReplyContent());

        ChatFlow.menu(chat, "quoted answer", "Delete");
        ChatFlow.confirm();
        assertFalse(ChatFlow.contents(chat).contains("quoted answer"));
        AppHarness.waitFor("the delete in the store", () -> !ChatFlow.contentsOf(ChatFlow.stored(OFFICIAL)).contains("quoted answer"));
        ravi.close();
    }

    @Test
    public void anotherMembersMessageShowsIsStoredAndCountsUnreadOnceTheChatIsLeft() throws Exception {
        ChatFlow.Member ravi = new ChatFlow.Member(1002, "Ravi");
        ravi.join(OFFICIAL);
        ChatActivity chat = ChatFlow.openGroup("Hot", "AajaChat Official");
        ravi.say(OFFICIAL, "are you there");
        AppHarness.waitFor("the message", () -> AppHarness.screenTexts(chat).contains("are you there"));
        assertEquals("are you there", ChatFlow.stored(OFFICIAL).get(0).getContent());
        AppHarness.waitFor("the session", () -> "are you there".equals(ChatFlow.session(OFFICIAL).getLastMsgContent()));
        assertEquals(0, ChatFlow.session(OFFICIAL).getUnreadNum());

        ChatFlow.leave(chat);
        ravi.say(OFFICIAL, "missed you");
        AppHarness.waitFor("the unread message", () -> "missed you".equals(ChatFlow.session(OFFICIAL).getLastMsgContent()));
        ChatSession session = ChatFlow.session(OFFICIAL);
        assertEquals(1, session.getUnreadNum());
        assertEquals("Ravi", session.getLastMsgUserName());
        ravi.close();
    }

    @Test
    public void friendChatFromAMembersProfileHidesTheGroupDetailAndSends() throws Exception {
        ChatFlow.Member ravi = new ChatFlow.Member(1002, "Ravi");
        ravi.join(OFFICIAL);
        ChatActivity group = ChatFlow.openGroup("Hot", "AajaChat Official");
        ravi.say(OFFICIAL, "add me");
        AppHarness.waitFor("Ravi's message", () -> AppHarness.screenTexts(group).contains("add me"));
        View row = (View) ChatFlow.find(group.getWindow().getDecorView(), "add me").getParent();
        while (row.findViewById(R.id.iv_author_icon) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_author_icon).performClick();
        Intent info = shadowOf(group).getNextStartedActivity();
        assertEquals(SimpleInfoActivity.class.getName(), info.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(SimpleInfoActivity.class, info).setup().get();
        AppHarness.waitFor("Send message", () -> AppHarness.screenTexts(profile).contains("Send message"));
        ChatFlow.tap(profile.getWindow().getDecorView(), "Send message");

        ChatActivity chat = ChatFlow.open(shadowOf(profile).getNextStartedActivity());
        assertEquals(1, ChatFlow.session("friend_1002_1003").getChatType());
        assertTrue(AppHarness.screenTexts(chat).contains("Ravi"));
        assertFalse(chat.findViewById(R.id.iv_chat_group_detail).isShown());
        ravi.join("friend_1002_1003");
        ChatFlow.send(chat, "hi friend");
        JSONObject pushed = ravi.next(2);
        assertEquals("friend_1002_1003", pushed.getString("chat_id"));
        assertEquals("hi friend", pushed.getString("message_content"));
        ravi.close();
    }
}

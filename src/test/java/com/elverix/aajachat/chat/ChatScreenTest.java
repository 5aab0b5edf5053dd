/*
 * Drives a group chat and a friend chat end to end under Robolectric. A second member, returned by
 * ravi(...), posts into the group and reads back what the signed-in user sends. Each test checks
 * the screen, the stored messages and the session record. Results arrive asynchronously, so screen
 * and store checks go through waitFor polling rather than a single assertion. Every test closes
 * the member at its end.
 */
package com.elverix.aajachat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoActivity;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A chat opened from a group, sending, the message menu, receiving, a friend's chat. */
public class ChatScreenTest extends ChatFlow {

    @Test
    public void groupFromTheTrendingListOpensJoinedWithItsHistory() throws Exception {
        // The member posts before the group is opened, so the greeting has to arrive with the
        // history loaded on opening rather than as a live message.
        Member ravi = ravi(OFFICIAL);
        ravi.say(OFFICIAL, "welcome in");
        ChatActivity chat = openGroup();
        assertTrue(screenTexts(chat).contains("AajaChat Official"));
        // The group-detail icon shows for a group chat; the friend-chat test below checks it is
        // hidden there.
        assertTrue(chat.findViewById(R.id.iv_chat_group_detail).isShown());
        waitFor("the history", () -> screenTexts(chat).contains("welcome in"));
        // Opening the group must have created its session record.
        assertNotNull(session(OFFICIAL));
        ravi.close();
    }

    @Test
    public void sentTextShowsAtOnceTurnsSentOnTheAckAndReachesTheOthers() throws Exception {
        Member ravi = ravi(OFFICIAL);
        ChatActivity chat = openGroup();
        int shown = contents(chat).size();
        // A text of tabs and spaces only adds nothing, so the row count taken just before must be
        // unchanged.
        send(chat, "\t \t");
        assertEquals(shown, contents(chat).size());
        send(chat, "hello from sari");
        // last(chat) is the message object the screen holds. The waits below poll this same
        // object, so the test relies on the ack updating it in place.
        ChatMessage mine = last(chat);
        assertEquals("hello from sari", mine.getContent());
        // The status is 2 before the server's acknowledgement and 0 once it arrives, as the two
        // waits below trace.
        assertEquals(2, mine.getSendStatus());
        JSONObject pushed = ravi.next(2);
        assertEquals("hello from sari", pushed.getString("message_content"));
        assertEquals("Sari", pushed.getJSONObject("sender").getString("sender_name"));
        waitFor("the ack", () -> mine.getSendStatus() == 0);
        // In this fresh group the first stored message is the one just sent, and its id must equal
        // the message_id the other member received.
        waitFor("the stored copy sent", () -> stored(OFFICIAL).get(0).getSendStatus() == 0);
        assertEquals(pushed.getString("message_id"), stored(OFFICIAL).get(0).getMsgId());
        ravi.close();
    }

    @Test
    public void longPressRepliesCopiesAndDeletes() throws Exception {
        Member ravi = ravi(OFFICIAL);
        ChatActivity chat = openGroup();
        ravi.say(OFFICIAL, "quote me");
        waitFor("Ravi's message", () -> screenTexts(chat).contains("quote me"));

        menu(chat, "quote me", "Copy");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("quote me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());

        // Reply opens the quote bar; the next send carries the quoted text and closes the bar
        // again.
        menu(chat, "quote me", "Reply");
        assertTrue(chat.findViewById(R.id.view_reply_layout).isShown());
        send(chat, "quoted answer");
        idle();
        // the quote under the answer takes the width of the answer, which is wider
        View answer = find(root(chat), "quoted answer");
        while (answer.findViewById(R.id.view_reply_layout) == null) answer = (View) answer.getParent();
        // The loop above climbs from the answer's text view to the first ancestor holding a quote
        // layout, which is the answer's own row. Measuring its content with no limit gives the
        // natural width the quote must copy.
        TextView text = answer.findViewById(R.id.tv_chat_content);
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The expected width is the text's natural width plus the 16dp dimension; for example, a
        // 200 px text with 16 px of padding gives 216.
        assertEquals(text.getMeasuredWidth() + (int) chat.getResources().getDimension(R.dimen.size_16dp),
                answer.findViewById(R.id.view_reply_layout).getLayoutParams().width);
        JSONObject reply = ravi.next(2);
        assertEquals("quoted answer", reply.getString("message_content"));
        assertEquals("quote me", reply.getJSONObject("reply").getString("reply_content"));
        // The pushed JSON nests the quoted text and its target under a reply object.
        assertEquals(1002, reply.getJSONObject("reply").getInt("reply_to"));
        assertFalse(chat.findViewById(R.id.view_reply_layout).isShown());
        assertEquals("quote me", last(chat).getReplyContent());

        // Delete asks for confirmation. The row leaves the list at once, while the stored copy is
        // removed asynchronously and is polled for.
        menu(chat, "quoted answer", "Delete");
        confirm();
        assertFalse(contents(chat).contains("quoted answer"));
        waitFor("the delete in the store", () -> !contentsOf(stored(OFFICIAL)).contains("quoted answer"));
        ravi.close();
    }

    @Test
    public void anotherMembersMessageShowsIsStoredAndCountsUnreadOnceTheChatIsLeft() throws Exception {
        Member ravi = ravi(OFFICIAL);
        ChatActivity chat = openGroup();
        ravi.say(OFFICIAL, "are you there");
        waitFor("the message", () -> screenTexts(chat).contains("are you there"));
        assertEquals("are you there", stored(OFFICIAL).get(0).getContent());
        waitFor("the session", () -> "are you there".equals(session(OFFICIAL).getLastMsgContent()));
        // While the chat is open, incoming messages do not raise the unread count.
        assertEquals(0, session(OFFICIAL).getUnreadNum());

        // After the screen is left, the next message counts as unread and the session keeps its
        // sender's name as the last author.
        leave(chat);
        ravi.say(OFFICIAL, "missed you");
        waitFor("the unread message", () -> "missed you".equals(session(OFFICIAL).getLastMsgContent()));
        ChatSession session = session(OFFICIAL);
        assertEquals(1, session.getUnreadNum());
        assertEquals("Ravi", session.getLastMsgUserName());
        ravi.close();
    }

    @Test
    public void friendChatFromAMembersProfileHidesTheGroupDetailAndSends() throws Exception {
        Member ravi = ravi(OFFICIAL);
        ChatActivity group = openGroup();
        ravi.say(OFFICIAL, "add me");
        waitFor("Ravi's message", () -> screenTexts(group).contains("add me"));
        // Climbs from the message text to the row that carries the author avatar, since the text
        // view itself has no avatar child.
        View row = (View) find(root(group), "add me").getParent();
        while (row.findViewById(R.id.iv_author_icon) == null) row = (View) row.getParent();
        // Tapping the avatar opens the member's profile, whose Send message action starts a friend
        // chat.
        row.findViewById(R.id.iv_author_icon).performClick();
        Activity profile = next(SimpleInfoActivity.class);
        waitFor("Send message", () -> screenTexts(profile).contains("Send message"));
        tap(profile, "Send message");

        ChatActivity chat = next(ChatActivity.class);
        // The friend chat id has the shape friend_<id>_<id>. Its session exists with chat type 1
        // before any message is sent.
        assertEquals("friend_1002_1003", chat.getIntent().getStringExtra("chatId"));
        assertEquals("Ravi", chat.getIntent().getStringExtra("chat_name"));
        assertEquals(1, session("friend_1002_1003").getChatType());
        assertTrue(screenTexts(chat).contains("Ravi"));
        assertFalse(chat.findViewById(R.id.iv_chat_group_detail).isShown());
        // The member joins the friend chat id before the send so that the sent text reaches them.
        ravi.join("friend_1002_1003");
        send(chat, "hi friend");
        JSONObject pushed = ravi.next(2);
        assertEquals("friend_1002_1003", pushed.getString("chat_id"));
        assertEquals("hi friend", pushed.getString("message_content"));
        ravi.close();
    }
}

/*
 * Checks the chat screen's rules for paging, resending and history, in a group that is new to each
 * test. Before each test the other member joins, the user signs in, and the chat core is signed
 * out again so that opening the chat starts it. The intent from that opening is kept, and each
 * open() starts a new chat screen from it. Messages arrive through the member's socket and are
 * read back from the screen's list and from the store.
 */
package com.elverix.aajachat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatUser;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.chat.ui.helper.ChatTimeFormatter;
import com.elverix.framework.chat.ui.widget.ChatRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The rules under the chat screen: history pages and the "more" tip, a send left unfinished, history after rejoining. */
public class ChatScreenRulesTest extends ChatFlow {

    /**
     * The nanoTime suffix gives each test instance its own chat, so messages stored by other tests
     * never show in its list.
     */
    private final String chatId = "rules_" + System.nanoTime();
    private Member ravi;
    private Intent chatIntent;

    /** Ravi is in a new group; Sari signs in and the app's intent for that chat is at hand. */
    @Before
    public void newGroup() throws Exception {
        ravi = ravi(chatId);
        Activity from = signIn("+62", "8120000003");
        // signed in, but the chat core not running: opening the chat starts it for the account
        resetChat();
        // openChat must sign the chat core in for the account. The assert below checks that,
        // before the started intent is captured for open().
        IntentNavigator.openChat(from, chatId, "Rules group", null, 0);
        assertTrue(ChatManager.getInstance().isLoggedIn());
        chatIntent = shadowOf(from).getNextStartedActivity();
    }

    @After
    public void leaveGroup() {
        ravi.close();
    }

    private ChatActivity open() {
        return start(ChatActivity.class, chatIntent);
    }

    @Test
    public void moreThanAPageUnreadShowsTheTipAndOlderPagesOfTwelveLoadAtTheTop() throws Exception {
        ChatActivity chat = open();
        // Worked paging: 14 messages are read and 15 unread. Reopening shows the 15 unread first.
        // The tip loads 12 older ones (read 3 to read 14) for 27 rows, the first pull loads the
        // last 2 for 29 rows, and a second pull finds nothing more.
        for (int i = 1; i <= 14; i++) ravi.say(chatId, "read " + i);
        waitFor("the read ones", () -> rows(chat).size() == 14);
        leave(chat);
        for (int i = 1; i <= 15; i++) ravi.say(chatId, "unread " + i);
        // The unread count is waited for in the stored session, because no screen is open to show
        // these messages.
        waitFor("the unread ones", () -> session(chatId).getUnreadNum() == 15);

        ChatActivity again = open();
        waitFor("the unread page", () -> rows(again).size() == 15);
        assertEquals("unread 1", rows(again).get(0).getContent());
        TextView tip = again.findViewById(R.id.tv_more_msg_button);
        assertTrue(tip.isShown());
        assertEquals("15 new messages", tip.getText().toString());

        tip.performClick();
        waitFor("the older page", () -> rows(again).size() == 27);
        assertEquals("read 3", rows(again).get(0).getContent());
        scrollToTop(again);
        waitFor("the oldest page", () -> rows(again).size() == 29);
        assertEquals("read 1", rows(again).get(0).getContent());
        scrollToTop(again);
        for (int i = 0; i < 5; i++) idle();
        assertEquals(29, rows(again).size());
    }

    @Test
    public void aSendLeftUnfinishedShowsFailedAndIsResentAfterConfirming() throws Exception {
        leave(open());
        // the app ended while this text was being sent: it stayed "sending" in the store
        ChatMessage left = new ChatMessage();
        // The millisecond clock value serves as a local id that no other message in this chat
        // uses.
        left.setMsgLocalId(System.nanoTime() / 1000000);
        left.setChatId(chatId);
        left.setUserId(SARI);
        left.setSenderId(SARI);
        left.setType(1);
        left.setViewType(0);
        left.setContent("left unsent");
        left.setTime(System.currentTimeMillis());
        // Stored as sending. Opening the chat must show it as failed (status 1) with the mark, and
        // confirming the resend brings it back to 0 after the ack.
        left.setSendStatus(2);
        left.setMsgId("myself");
        ChatUser sari = new ChatUser();
        sari.setUserId(SARI);
        sari.setUserName("Sari");
        left.setUser(sari);
        DbManager.getInstance().insertMessage(left);

        ChatActivity chat = open();
        waitFor("the row", () -> contents(chat).contains("left unsent"));
        ChatMessage shown = last(chat);
        assertEquals(1, shown.getSendStatus());
        idle();
        View mark = chat.findViewById(R.id.iv_send_state);
        assertTrue(mark.isShown());
        mark.performClick();
        assertEquals("Resend this message?", ((TextView) dialog().findViewById(R.id.common_dialog_desc)).getText().toString());
        confirm();
        assertEquals("left unsent", ravi.next(2).getString("message_content"));
        waitFor("the ack", () -> shown.getSendStatus() == 0);
    }

    @Test
    public void aGroupLeftAndJoinedAgainShowsEachMessageOnce() throws Exception {
        ravi.say(chatId, "before");
        ChatActivity chat = open();
        waitFor("the history", () -> contents(chat).equals(Arrays.asList("before")));
        ravi.say(chatId, "while here");
        waitFor("the new message", () -> contents(chat).equals(Arrays.asList("before", "while here")));
        // The screen closes after the group is left, and it reopens from the same intent.
        GroupDetailTest.exit(chat);
        leave(chat);

        // joined again, the stored messages show at once and the server's history follows
        ChatActivity again = open();
        // Once two messages are stored, the idles let the server's history arrive. The list must
        // still hold each message exactly once.
        waitFor("the history saved", () -> session(chatId) != null && stored(chatId).size() == 2);
        for (int i = 0; i < 10; i++) idle();
        assertEquals(Arrays.asList("before", "while here"), contents(again));
    }

    @Test
    public void timeHeadersNameTheWeekdayForTheDaysBeforeYesterday() {
        // Days 2 to 6 back are checked. Setting the hour to noon keeps each instant well inside
        // its day, so the header starts with that weekday's name.
        for (int back = 2; back <= 6; back++) {
            Calendar then = Calendar.getInstance();
            then.add(Calendar.DAY_OF_YEAR, -back);
            then.set(Calendar.HOUR_OF_DAY, 12);
            String weekday = then.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
            String header = ChatTimeFormatter.formatTime(app(), then.getTimeInMillis());
            assertTrue(back + " days ago: " + header, header.startsWith(weekday + " "));
        }
    }

    /** A finger pulling the list down until its top shows, and letting go. */
    private static void scrollToTop(Activity chat) {
        // The idles give the smooth scroll time to reach the top and the older page time to load.
        first(root(chat), ChatRecycleView.class).smoothScrollToPosition(0);
        for (int i = 0; i < 10; i++) idle();
    }
}

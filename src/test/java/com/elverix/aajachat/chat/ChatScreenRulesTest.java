package com.elverix.aajachat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.chat.group.ChatGroupDetailActivity;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatUser;
import com.elverix.framework.chat.listener.ChatManager;
import com.elverix.framework.chat.ui.helper.ChatTimeFormatter;
import com.elverix.framework.chat.ui.widget.ChatRecycleView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The rules under the chat screen: history pages and the "more" tip, a send left unfinished, history after rejoining. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatScreenRulesTest {

    private final String chatId = "rules_" + System.nanoTime();
    private ChatFlow.Member ravi;
    private Intent chatIntent;

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    /** Ravi is in a new group; Sari signs in and the app's intent for that chat is at hand. */
    @Before
    public void newGroup() throws Exception {
        ChatFlow.resetChat();
        ravi = new ChatFlow.Member(1002, "Ravi");
        ravi.join(chatId);
        Activity from = AppHarness.signIn("+62", "8120000003");
        // signed in, but the chat core not running: opening the chat starts it
        ChatFlow.resetChat();
        IntentNavigator.openChat(from, chatId, "Rules group", null, 0);
        chatIntent = shadowOf(from).getNextStartedActivity();
    }

    /** The chat core left signed out, as the next test class may start its own. */
    @After
    public void signOutOfChat() throws Exception {
        ravi.close();
        ChatFlow.resetChat();
    }

    @Test
    public void openingAChatStartsTheChatCoreForTheSignedInAccount() throws Exception {
        assertTrue(ChatManager.getInstance().isLoggedIn());
        ChatActivity chat = ChatFlow.open(chatIntent);
        ravi.say(chatId, "core started");
        AppHarness.waitFor("the message", () -> ChatFlow.contents(chat).contains("core started"));
    }

    @Test
    public void moreThanAPageUnreadShowsTheTipAndOlderPagesOfTwelveLoadAtTheTop() throws Exception {
        ChatActivity chat = ChatFlow.open(chatIntent);
        for (int i = 1; i <= 14; i++) ravi.say(chatId, "read " + i);
        AppHarness.waitFor("the read ones", () -> ChatFlow.rows(chat).size() == 14);
        ChatFlow.leave(chat);
        for (int i = 1; i <= 15; i++) ravi.say(chatId, "unread " + i);
        AppHarness.waitFor("the unread ones", () -> ChatFlow.session(chatId).getUnreadNum() == 15);

        ChatActivity again = ChatFlow.open(chatIntent);
        AppHarness.waitFor("the unread page", () -> ChatFlow.rows(again).size() == 15);
        assertEquals("unread 1", ChatFlow.rows(again).get(0).getContent());
        TextView tip = again.findViewById(R.id.tv_more_msg_button);
        assertTrue(tip.isShown());
        assertEquals("15 new messages", tip.getText().toString());

        tip.performClick();
        AppHarness.waitFor("the older page", () -> ChatFlow.rows(again).size() == 27);
        assertEquals("read 3", ChatFlow.rows(again).get(0).getContent());
        scrollToTop(again);
        AppHarness.waitFor("the oldest page", () -> ChatFlow.rows(again).size() == 29);
        assertEquals("read 1", ChatFlow.rows(again).get(0).getContent());
        scrollToTop(again);
        for (int i = 0; i < 5; i++) AppHarness.idle();
        assertEquals(29, ChatFlow.rows(again).size());
    }

    @Test
    public void aSendLeftUnfinishedShowsFailedAndIsResentAfterConfirming() throws Exception {
        ChatFlow.leave(ChatFlow.open(chatIntent));
        // the app ended while this text was being sent: it stayed "sending" in the store
        ChatMessage left = new ChatMessage();
        left.setMsgLocalId(System.nanoTime() / 1000000);
        left.setChatId(chatId);
        left.setUserId(ChatFlow.SARI);
        left.setSenderId(ChatFlow.SARI);
        left.setType(1);
        left.setViewType(0);
        left.setContent("left unsent");
        left.setTime(System.currentTimeMillis());
        left.setSendStatus(2);
        left.setMsgId("myself");
        ChatUser sari = new ChatUser();
        sari.setUserId(ChatFlow.SARI);
        sari.setUserName("Sari");
        left.setUser(sari);
        DbManager.getInstance().insertMessage(left);

        ChatActivity chat = ChatFlow.open(chatIntent);
        AppHarness.waitFor("the row", () -> ChatFlow.contents(chat).contains("left unsent"));
        ChatMessage shown = ChatFlow.last(chat);
        assertEquals(1, shown.getSendStatus());
        AppHarness.idle();
        View mark = chat.findViewById(R.id.iv_send_state);
        assertTrue(mark.isShown());
        mark.performClick();
        assertEquals("Resend this message?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_desc)).getText().toString());
        ChatFlow.confirm();
        assertEquals("left unsent", ravi.next(2).getString("message_content"));
        AppHarness.waitFor("the ack", () -> shown.getSendStatus() == 0);
    }

    @Test
    public void aGroupLeftAndJoinedAgainShowsEachMessageOnce() throws Exception {
        ravi.say(chatId, "before");
        ChatActivity chat = ChatFlow.open(chatIntent);
        AppHarness.waitFor("the history", () -> ChatFlow.contents(chat).equals(Arrays.asList("before")));
        ravi.say(chatId, "while here");
        AppHarness.waitFor("the new message", () -> ChatFlow.contents(chat).equals(Arrays.asList("before", "while here")));
        ShadowActivity.IntentForResult request = GroupDetailTest.openDetail(chat);
        Activity detail = Robolectric.buildActivity(ChatGroupDetailActivity.class, request.intent).setup().get();
        detail.findViewById(R.id.tv_group_exit_button).performClick();
        shadowOf(chat).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        ChatFlow.leave(chat);

        // joined again, the stored messages show at once and the server's history follows
        ChatActivity again = ChatFlow.open(chatIntent);
        AppHarness.waitFor("the history saved", () -> ChatFlow.session(chatId) != null && ChatFlow.stored(chatId).size() == 2);
        for (int i = 0; i < 10; i++) AppHarness.idle();
        assertEquals(Arrays.asList("before", "while here"), ChatFlow.contents(again));
    }

    @Test
    public void timeHeadersNameTheWeekdayForTheDaysBeforeYesterday() {
        for (int back = 2; back <= 6; back++) {
            Calendar then = Calendar.getInstance();
            then.add(Calendar.DAY_OF_YEAR, -back);
            then.set(Calendar.HOUR_OF_DAY, 12);
            String weekday = then.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
            String header = ChatTimeFormatter.formatTime(RuntimeEnvironment.getApplication(), then.getTimeInMillis());
            assertTrue(back + " days ago: " + header, header.startsWith(weekday + " "));
        }
    }

    /** A finger pulling the list down until its top shows, and letting go. */
    private static void scrollToTop(Activity chat) {
        RecyclerView list = ChatFlow.all(chat.getWindow().getDecorView(), ChatRecycleView.class).get(0);
        list.smoothScrollToPosition(0);
        for (int i = 0; i < 10; i++) AppHarness.idle();
    }
}

/*
 * Runs the chat core end to end against a replacement server, with a second account, Bob, acting
 * through ChatFlow members. Two classes are both named ChatManager: the one in this package (core)
 * sends messages and delivers them to per-chat listeners, while the fully qualified
 * listener.ChatManager signs an account in and out. Websocket state broadcasts are collected in
 * states, and core's callbacks fill updates and saved. The test goes through history, push, a
 * reply with a quote, an image upload, failure while the server is down, a resend after reconnect,
 * sign-out, and finally a new account that must not receive Alice's chat.
 */
package com.elverix.framework.chat;

import static com.elverix.aajachat.AppHarness.waitFor;
import static com.elverix.aajachat.chat.ChatFlow.messages;
import static com.elverix.aajachat.chat.ChatFlow.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elverix.aajachat.chat.ChatFlow;
import com.elverix.framework.CommonParamsManager;
import com.elverix.framework.chat.db.bean.ChatMessage;
import com.elverix.framework.chat.db.bean.ChatSession;
import com.elverix.framework.chat.db.bean.ChatUser;
import com.elverix.framework.chat.listener.ChatQuery;
import com.elverix.framework.chat.net.bean.ChatMsgBean;
import com.elverix.framework.chat.net.bean.ChatSendTextRequest;
import com.elverix.framework.http.BaseParamsTest;
import com.elverix.stubs.server.ReplacementServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Two accounts in one chat through the chat core and the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatCoreTest {

    private static final int ALICE = 3101;
    private static final int BOB = 3102;
    private static final int CAROL = 3103;
    private static final String CHAT = "core_group";

    private ReplacementServer server;
    /**
     * Every websocket state broadcast in arrival order; the waits below look for 1 ("online") and
     * 3 ("offline"), sometimes only after a given index.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Every bean core passes to the CHAT listener; the last one's mCommunicationType tells how a
     * send ended.
     */
    private final List<ChatMsgBean> updates = new ArrayList<>();
    private final List<ChatMessage> saved = new ArrayList<>();

    @Before
    public void setUp() {
        // Port 0 lets the server pick a free port; the app reads the server address from the
        // system property set next.
        server = ReplacementServer.start(0);
        System.setProperty("aajachat.server", server.getBaseUrl());
        CommonParamsManager.getInstance().register(BaseParamsTest.TestCommonParams.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("aajachat.server");
    }

    @Test
    public void twoAccountsTalkInOneChat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // -1 is recorded if a broadcast carries no state extra.
                states.add(intent.getIntExtra("websocket_state", -1));
            }
        }, new IntentFilter("com.elverix.aajachat.websocket_state_change"));
        ChatManager core = ChatManager.getInstance();
        core.addListener(CHAT, new ChatManager.MessageListener() {
            @Override
            public void onMessageUpdated(ChatMsgBean bean, ChatMessage message) {
                updates.add(bean);
            }

            @Override
            public void onMessagesSaved(List<ChatMessage> messages) {
                saved.addAll(messages);
            }
        });

        // Bob, a second account, joins and writes before Alice is there.
        ChatFlow.Member bob = new ChatFlow.Member(server.getBaseUrl(), BOB, "Bob");
        bob.join(CHAT);
        bob.say(CHAT, "hello alice");

        // Alice signs in through the core and joins: the history arrives and is stored.
        com.elverix.framework.chat.listener.ChatManager.getInstance().init(context, new ChatQuery.Builder()
                .setUserId(ALICE).setUserName("Alice").setAppId(1).build());
        // Signing in through listener.ChatManager opens the websocket; state 1 marks it online.
        waitFor("online", 10, () -> states.contains(1));
        ChatSession chat = new ChatSession();
        chat.setChatId(CHAT);
        chat.setUserId(ALICE);
        chat.setName("Core group");
        core.addSession(chat);
        // Adding the session joins the chat, and the history, Bob's one message, arrives through
        // onMessagesSaved.
        waitFor("history", 10, () -> saved.size() == 1);

        // A message Bob sends now is pushed to Alice and stored with its sender.
        bob.say(CHAT, "second");
        waitFor("push", 10, () -> !updates.isEmpty());
        // A message pushed from another member arrives as communication type 2.
        assertEquals(2, updates.get(0).mCommunicationType);
        List<ChatMessage> stored = messages(ALICE, CHAT, false, 12, 0);
        assertEquals(2, stored.size());
        // In this listing the newest message, "second", comes first; it is stored with Bob as its
        // user, view type 1, and both of Bob's messages count as unread.
        ChatMessage second = stored.get(0);
        assertEquals("second", second.getContent());
        assertEquals("Bob", second.getUser().getUserName());
        assertEquals(1, second.getViewType());
        assertEquals(2, session(ALICE, CHAT).getUnreadNum());

        // Alice replies quoting it; the ack marks it sent and Bob gets the quote.
        ChatMessage reply = outgoing(1, "right back");
        ChatSendTextRequest request = new ChatSendTextRequest(reply.getContent(), reply.getMsgLocalId());
        // The constructor took the text and local id; content is set to the chat id and index to
        // Alice's id.
        request.content = CHAT;
        request.index = ALICE;
        request.replyMsg = new ChatMsgBean.ReplyMsg();
        // The sender id is a long and the reply field an int, hence the cast.
        request.replyMsg.mReplyUserId = (int) second.getSenderId();
        request.replyMsg.mReplyUserNickName = second.getUser().getUserName();
        request.replyMsg.mReplyContent = second.getContent();
        reply.setReplyUserId(BOB);
        core.sendToNet(request, reply);
        JSONObject quoted = bob.next(2);
        assertEquals("right back", quoted.getString("message_content"));
        assertEquals("second", quoted.getJSONObject("reply").getString("reply_content"));
        assertEquals(BOB, quoted.getJSONObject("reply").getInt("reply_to"));
        assertEquals(ALICE, quoted.getJSONObject("sender").getInt("sender_id"));
        // Send status 2 is set in outgoing; the ack turns it into 0 and removes the message from
        // the pending ones.
        waitFor("ack", 10, () -> reply.getSendStatus() == 0);
        assertFalse(core.hasPendingMessage(reply.getMsgLocalId()));

        // An image is uploaded first and then arrives at Bob as a media message.
        File png = new File(context.getCacheDir(), "photo.png");
        // A 40 by 30 image, so the width reported to Bob can be checked against it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ChatMessage image = outgoing(2, null);
        // ext1 carries the local file path; sendMessage uploads that file before sending the
        // message.
        image.setExt1(png.getPath());
        core.sendMessage(image);
        waitFor("image sent", 10, () -> image.getSendStatus() == 0);
        JSONObject media = bob.next(2);
        assertEquals(2, media.getInt("message_type"));
        String origin = media.getJSONObject("message_detail").getString("origin_img");
        assertEquals(40, media.getJSONObject("message_detail").getInt("width"));
        assertFalse(media.getString("message_content").isEmpty());
        // The original image's address from the message must actually be served.
        assertEquals(200, ((HttpURLConnection) new URL(origin).openConnection()).getResponseCode());

        // With the server gone a send ends failed (no ack), also in the store.
        server.stop();
        waitFor("offline", 10, () -> states.contains(3));
        ChatMessage lost = outgoing(1, "anyone?");
        ChatSendTextRequest lostRequest = new ChatSendTextRequest(lost.getContent(), lost.getMsgLocalId());
        lostRequest.content = CHAT;
        core.sendToNet(lostRequest, lost);
        // With no ack coming, the wait allows up to 20 for status 1 (failed), which must also be
        // written to the store.
        waitFor("failure", 20, () -> lost.getSendStatus() == 1);
        // A send failure is reported to listeners as communication type 100.
        assertEquals(100, updates.get(updates.size() - 1).mCommunicationType);
        ChatMessage lostStored = null;
        for (ChatMessage message : messages(ALICE, CHAT, false, 12, 0)) {
            if (message.getMsgLocalId() == lost.getMsgLocalId()) lostStored = message;
        }
        // If the lost message was not stored, lostStored stays null and this line throws.
        assertEquals(1, lostStored.getSendStatus());

        // Back online, the failed message is resent and acked.
        server = ReplacementServer.start(server.getPort());
        // Reconnected means a state 1 recorded after the last 3.
        waitFor("reconnect", 20, () -> states.lastIndexOf(1) > states.lastIndexOf(3));
        // Set back to pending before the resend, so the wait below sees a real change to 0.
        lost.setSendStatus(2);
        core.sendMessage(lost);
        waitFor("resent", 10, () -> lost.getSendStatus() == 0);

        // Signing out forgets the account; a send then fails at once as not connected.
        com.elverix.framework.chat.listener.ChatManager.getInstance().release();
        waitFor("signed out", 5, () -> !com.elverix.framework.chat.listener.ChatManager.getInstance().isLoggedIn());
        ChatMessage offline = outgoing(1, "later");
        ChatSendTextRequest offlineRequest = new ChatSendTextRequest(offline.getContent(), offline.getMsgLocalId());
        offlineRequest.content = CHAT;
        core.sendToNet(offlineRequest, offline);
        // After sign-out a send fails straight away, without waiting for an ack, and is reported
        // as type 101.
        waitFor("not connected", 5, () -> offline.getSendStatus() == 1);
        assertEquals(101, updates.get(updates.size() - 1).mCommunicationType);

        // The next account to sign in is not joined to Alice's chats: Bob's message there reaches
        // no one, while his message in Carol's own chat, sent after it, does.
        List<ChatMsgBean> carols = new ArrayList<>();
        core.addListener("carol_chat", new ChatManager.MessageListener() {
            @Override
            public void onMessageUpdated(ChatMsgBean bean, ChatMessage message) {
                carols.add(bean);
            }

            @Override
            public void onMessagesSaved(List<ChatMessage> messages) {
            }
        });
        // Only states after this point belong to Carol's sign-in, so an earlier 1 can't satisfy
        // the wait.
        int signedOut = states.size();
        // The CHAT listener's count before Bob writes; if it changes, Alice's chat still reached
        // someone.
        int aliceUpdates = updates.size();
        com.elverix.framework.chat.listener.ChatManager.getInstance().init(context, new ChatQuery.Builder()
                .setUserId(CAROL).setUserName("Carol").setAppId(1).build());
        waitFor("Carol online", 10, () -> states.subList(signedOut, states.size()).contains(1));
        ChatSession carolChat = new ChatSession();
        carolChat.setChatId("carol_chat");
        carolChat.setUserId(CAROL);
        core.addSession(carolChat);
        ChatFlow.Member bobAgain = new ChatFlow.Member(server.getBaseUrl(), BOB, "Bob");
        bobAgain.join(CHAT);
        bobAgain.join("carol_chat");
        // Bob writes in CHAT before carol_chat, so by the time Carol's push arrives the earlier
        // message has had its chance to come through.
        bobAgain.say(CHAT, "is anyone left?");
        bobAgain.say("carol_chat", "hi carol");
        waitFor("Carol's push", 10, () -> !carols.isEmpty());
        assertEquals(aliceUpdates, updates.size());
        bobAgain.close();
        bob.close();
    }

    /**
     * Seeded from the clock and incremented for each message, so local ids stay distinct within
     * the run.
     */
    private static long localId = System.currentTimeMillis();

    private static ChatMessage outgoing(int type, String text) {
        ChatMessage message = new ChatMessage();
        ChatUser self = new ChatUser();
        self.setUserId(ALICE);
        self.setUserName("Alice");
        message.setUser(self);
        message.setType(type);
        // A text message (type 1) uses view type 0, and other types use their own number, so an
        // image (2) uses 2.
        message.setViewType(type == 1 ? 0 : type);
        message.setContent(text);
        message.setChatId(CHAT);
        message.setUserId(ALICE);
        message.setSenderId(ALICE);
        // Each message starts pending (2), as Alice's own sent by the local account.
        message.setSendStatus(2);
        message.setMsgId("myself");
        message.setTime(System.currentTimeMillis());
        message.setMsgLocalId(++localId);
        return message;
    }
}

/*
 * Follows friend requests from the main screen's header badge, through the request list and the
 * answer screen, to the friend chat. Requests are created and read directly on the server with
 * sendRequest and requests. The list is also opened directly with beans, built either from server
 * data or by hand. Each test signs in its own phone numbers, and close() runs after each test.
 */
package com.elverix.aajachat.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.friendinteract.FriendInteractActivity;
import com.elverix.aajachat.business.friendrequest.FriendRequestActivity;
import com.elverix.aajachat.business.friendrequest.FriendRequestBean;
import com.elverix.aajachat.business.main.chat.UnreadBadgeView;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.main.Ui;
import com.elverix.framework.utils.json.JsonUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Friend requests, from the header badge of the main screen to the friend chat. */
public class FriendRequestsTest extends AppHarness {

    @After
    public void leave() {
        close();
    }

    private static JSONArray requests(int uid) throws Exception {
        // fetch_all 1 asks for all the user's requests, and the answer is parsed as a JSON array.
        return new JSONArray(post("/v1/user/getfriendrequest", "app_uid", "" + uid, "fetch_all", "1"));
    }

    private static void sendRequest(int from, int to, String text) throws Exception {
        // Creates the request on the server directly, with no ticket spent in the app.
        post("/v1/user/sendfriendrequest", "app_uid", "" + from, "friend_uid", "" + to, "add_text", text);
    }

    @Test
    public void badgeCountsTheRequestOpensItAndAcceptStartsTheFriendChat() throws Exception {
        // The target signs in to learn its uid and the sender to learn its own. The target then
        // signs in again, so the main screen belongs to the receiver.
        signIn("+62", "8129200001");
        int target = uid();
        signIn("+62", "8129200002");
        int sender = uid();
        sendRequest(sender, target, "Hello from the test");
        signIn("+62", "8129200001");
        Activity main = launch();
        UnreadBadgeView badge = first(Ui.header(main), UnreadBadgeView.class);
        // The request shows as 1 on the header badge and on the tabs. Clicking the badge clears
        // both before the list is checked.
        waitFor("the badge", () -> texts(badge).contains("1"));
        assertTrue(Ui.tabs(main).contains("1"));
        badge.performClick();
        assertTrue(texts(badge).isEmpty());
        assertFalse(Ui.tabs(main).contains("1"));

        Activity list = next(FriendRequestActivity.class);
        assertTrue(screenTexts(list).containsAll(Arrays.asList("Hello from the test", "Add")));
        tap(list, "Hello from the test");
        Activity interact = next(FriendInteractActivity.class);
        // Add accepts the request and starts the friend chat. Its id joins the target and sender
        // uids after friend_, and its chat type is 1.
        tap(interact, "Add");

        Intent chat = waitStarted(ChatActivity.class);
        assertEquals("friend_" + target + "_" + sender, chat.getStringExtra("chatId"));
        assertEquals(1, chat.getIntExtra("chat_type", -1));
        // Afterwards the answer screen offers Send message and the list row reads Added.
        assertTrue(screenTexts(interact).contains("Send message"));
        assertTrue(screenTexts(list).contains("Added"));
    }

    @Test
    public void noRequestsShowsTheEmptyHint() throws Exception {
        signIn("+62", "8129200003");
        Activity main = launch();
        first(Ui.header(main), UnreadBadgeView.class).performClick();
        Activity list = next(FriendRequestActivity.class);
        assertTrue(screenTexts(list).contains(list.getString(R.string.no_friend_request_hint)));
    }

    @Test
    public void ignoreRefusesClosesAndUpdatesTheRow() throws Exception {
        signIn("+62", "8129200004");
        int sender = uid();
        Activity from = signIn("+62", "8129200005");
        int target = uid();
        sendRequest(sender, target, "Please add me");
        IntentNavigator.openFriendRequests(from, JsonUtils.parseList(requests(target).toString(), FriendRequestBean.class));
        Activity list = next(FriendRequestActivity.class);
        tap(list, "Please add me");
        Activity interact = next(FriendInteractActivity.class);
        // Ignore refuses the request and closes the answer screen. The list row then reads Ignore,
        // and the server state becomes 2.
        tap(interact, "Ignore");
        waitFor("the page to close", interact::isFinishing);
        assertTrue(screenTexts(list).contains("Ignore"));
        assertEquals(2, requests(target).getJSONObject(0).getInt("state"));
    }

    @Test
    public void failedAnswersKeepThePageAndShowTheFailDialog() throws Exception {
        Activity from = signIn("+62", "8129200006");
        // a request whose sender the server no longer knows: neither the profile nor the answer comes
        FriendRequestBean gone = new FriendRequestBean();
        gone.appUid = uid();
        gone.otherAppUid = 999999;
        gone.otherNickname = "Gone User";
        gone.addText = "hello from the past";
        IntentNavigator.openFriendInteract(from, gone);
        Activity interact = next(FriendInteractActivity.class);
        // After idling, the name and text still show from the bean, since no profile comes back
        // for this sender.
        idle();
        assertTrue(screenTexts(interact).containsAll(Arrays.asList("Gone User", "hello from the past")));
        tap(interact, "Add");
        // The failed Add shows the fail dialog and keeps the answer screen open.
        waitDialog(interact.getString(R.string.add_friend_fail_hint));
        assertFalse(interact.isFinishing());
    }

    @Test
    public void eachStateHasItsLabelAndScreen() throws Exception {
        Activity from = signIn("+62", "8129200007");
        List<FriendRequestBean> beans = new ArrayList<>();
        // States 0, 1 and 2 with uids 1001 to 1003 give one row each. The label right after each
        // request's text must be Add, Added and Ignore, in that order.
        for (int state = 0; state < 3; state++) {
            FriendRequestBean bean = new FriendRequestBean();
            bean.otherAppUid = 1001 + state;
            bean.addText = "request " + state;
            bean.state = state;
            beans.add(bean);
        }
        IntentNavigator.openFriendRequests(from, beans);
        Activity list = next(FriendRequestActivity.class);
        List<String> texts = screenTexts(list);
        assertEquals(Arrays.asList("Add", "Added", "Ignore"), Arrays.asList(
                texts.get(texts.indexOf("request 0") + 1), texts.get(texts.indexOf("request 1") + 1), texts.get(texts.indexOf("request 2") + 1)));

        // a friend already: the send-message screen
        tap(list, "request 1");
        assertTrue(screenTexts(next(FriendInteractActivity.class)).contains("Send message"));
        // refused before: ignoring again only closes, nothing is sent
        tap(list, "request 2");
        Activity refused = next(FriendInteractActivity.class);
        // For a state-2 request, Ignore finishes the screen at once, and the bean in the test's
        // list keeps state 2.
        tap(refused, "Ignore");
        assertTrue(refused.isFinishing());
        assertEquals(2, beans.get(2).state);
    }
}

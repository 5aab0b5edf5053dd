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
import com.elverix.framework.utils.json.JsonUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 3: friend requests, from the header badge of the main screen to the friend chat. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @After
    public void leave() {
        Flow.close();
    }

    @Test
    public void badgeOpensRequestAcceptStartsTheFriendChat() throws Exception {
        int target = Flow.signIn("8129200001");
        int sender = Flow.signIn("8129200002");
        Flow.post("/v1/user/sendfriendrequest", "app_uid", "" + sender, "friend_uid", "" + target, "add_text", "Hello from the test");
        Flow.signIn("8129200001");
        final Activity main = Flow.launch();
        final UnreadBadgeView badge = Flow.all(main.getWindow().getDecorView(), UnreadBadgeView.class).get(0);
        AppHarness.waitFor("the badge", () -> AppHarness.texts(badge).contains("1"));
        badge.performClick();

        Activity list = Flow.next(FriendRequestActivity.class);
        assertTrue(AppHarness.screenTexts(list).containsAll(Arrays.asList("Hello from the test", "Add")));
        Flow.tap(list.getWindow().getDecorView(), "Hello from the test");
        final Activity interact = Flow.next(FriendInteractActivity.class);
        Flow.tap(interact.getWindow().getDecorView(), "Add");

        Intent chat = Flow.waitStarted(ChatActivity.class);
        assertEquals("friend_" + target + "_" + sender, chat.getStringExtra("chatId"));
        assertEquals(1, chat.getIntExtra("chat_type", -1));
        assertTrue(AppHarness.screenTexts(interact).contains("Send message"));
        assertTrue(AppHarness.screenTexts(list).contains("Added"));
    }

    @Test
    public void noRequestsShowsTheEmptyHint() throws Exception {
        Flow.signIn("8129200003");
        Activity main = Flow.launch();
        Flow.all(main.getWindow().getDecorView(), UnreadBadgeView.class).get(0).performClick();
        Activity list = Flow.next(FriendRequestActivity.class);
        assertTrue(AppHarness.screenTexts(list).contains(list.getString(R.string.no_friend_request_hint)));
    }

    @Test
    public void ignoreRefusesClosesAndUpdatesTheRow() throws Exception {
        int sender = Flow.signIn("8129200004");
        int target = Flow.signIn("8129200005");
        Flow.post("/v1/user/sendfriendrequest", "app_uid", "" + sender, "friend_uid", "" + target, "add_text", "Please add me");
        Activity list = openList(target);
        Flow.tap(list.getWindow().getDecorView(), "Please add me");
        final Activity interact = Flow.next(FriendInteractActivity.class);
        Flow.tap(interact.getWindow().getDecorView(), "Ignore");
        AppHarness.waitFor("the page to close", interact::isFinishing);
        assertTrue(AppHarness.screenTexts(list).contains("Ignore"));
        assertEquals(2, requests(target).getJSONObject(0).getInt("state"));
    }

    @Test
    public void failedAnswersKeepThePageAndShowTheFailDialog() throws Exception {
        int target = Flow.signIn("8129200006");
        // a request whose sender the server no longer knows: neither the profile nor the answer comes
        FriendRequestBean gone = new FriendRequestBean();
        gone.appUid = target;
        gone.otherAppUid = 999999;
        gone.otherNickname = "Gone User";
        gone.addText = "hello from the past";
        IntentNavigator.openFriendInteract(Flow.from, gone);
        final Activity interact = Flow.next(FriendInteractActivity.class);
        AppHarness.idle();
        assertTrue(AppHarness.screenTexts(interact).containsAll(Arrays.asList("Gone User", "hello from the past")));
        Flow.tap(interact.getWindow().getDecorView(), "Add");
        AppHarness.waitFor("the fail dialog", () -> AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(interact.getString(R.string.add_friend_fail_hint)));
        assertFalse(interact.isFinishing());
    }

    @Test
    public void eachStateHasItsLabelAndScreen() throws Exception {
        Flow.signIn("8129200007");
        List<FriendRequestBean> beans = new ArrayList<>();
        for (int state = 0; state < 3; state++) {
            FriendRequestBean bean = new FriendRequestBean();
            bean.otherAppUid = 1001 + state;
            bean.addText = "request " + state;
            bean.state = state;
            beans.add(bean);
        }
        IntentNavigator.openFriendRequests(Flow.from, beans);
        Activity list = Flow.next(FriendRequestActivity.class);
        List<String> texts = AppHarness.screenTexts(list);
        assertEquals(Arrays.asList("Add", "Added", "Ignore"), Arrays.asList(
                texts.get(texts.indexOf("request 0") + 1), texts.get(texts.indexOf("request 1") + 1), texts.get(texts.indexOf("request 2") + 1)));

        // a friend already: the send-message screen
        Flow.tap(list.getWindow().getDecorView(), "request 1");
        assertTrue(AppHarness.screenTexts(Flow.next(FriendInteractActivity.class)).contains("Send message"));
        // refused before: ignoring again only closes, nothing is sent
        Flow.tap(list.getWindow().getDecorView(), "request 2");
        Activity refused = Flow.next(FriendInteractActivity.class);
        Flow.tap(refused.getWindow().getDecorView(), "Ignore");
        assertTrue(refused.isFinishing());
        assertEquals(2, beans.get(2).state);
    }

    private static Activity openList(int uid) throws Exception {
        IntentNavigator.openFriendRequests(Flow.from, JsonUtils.parseList(requests(uid).toString(), FriendRequestBean.class));
        return Flow.next(FriendRequestActivity.class);
    }

    private static JSONArray requests(int uid) throws Exception {
        return new JSONArray(Flow.post("/v1/user/getfriendrequest", "app_uid", "" + uid, "fetch_all", "1"));
    }
}

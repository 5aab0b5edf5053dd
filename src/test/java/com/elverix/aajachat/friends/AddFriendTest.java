package com.elverix.aajachat.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.friends.addfriend.AddFriendActivity;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoActivity;
import com.elverix.aajachat.business.taskcenter.TaskCenterActivity;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: adding a friend from the user info screen costs a ticket and reaches the other user. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void requestCostsATicketAndReachesTheTarget() throws Exception {
        int target = Flow.signIn("8129100001");
        int sender = Flow.signIn("8129100002");
        UserManager.getInstance().setPoints(2);
        Activity add = openAddFriend(target);
        assertTrue(AppHarness.screenTexts(add).contains("Hi, we are both in Friends Lounge"));

        Flow.tap(add.getWindow().getDecorView(), "SEND REQUEST");
        AppHarness.waitFor("the ticket dialog and the request", add::isFinishing);
        assertEquals(1, UserManager.getInstance().getPoints());

        JSONObject request = new JSONArray(Flow.post("/v1/user/getfriendrequest",
                "app_uid", String.valueOf(target), "fetch_all", "1")).getJSONObject(0);
        assertEquals(target, request.getInt("app_uid"));
        assertEquals(sender, request.getInt("other_appuid"));
        assertEquals("Hi, we are both in Friends Lounge", request.getString("add_text"));
        assertEquals(0, request.getInt("state"));
    }

    @Test
    public void withoutTicketsOffersTheTaskCenter() throws Exception {
        int target = Flow.signIn("8129100003");
        Flow.signIn("8129100004");
        UserManager.getInstance().setPoints(0);
        Activity add = openAddFriend(target);
        Flow.tap(add.getWindow().getDecorView(), "SEND REQUEST");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains(add.getString(R.string.add_friend_ticket_not_enough)));
        dialog.findViewById(R.id.common_dialog_second_button).performClick();
        Flow.started(TaskCenterActivity.class);
        // nothing was sent: the target has no request
        assertEquals("null", Flow.post("/v1/user/getfriendrequest", "app_uid", String.valueOf(target), "fetch_all", "1"));
    }

    @Test
    public void refusedRequestShowsTheFailDialog() throws Exception {
        int target = Flow.signIn("8129100005");
        Flow.signIn("8129100006");
        UserManager.getInstance().setPoints(3);
        Activity first = openAddFriend(target);
        Flow.tap(first.getWindow().getDecorView(), "SEND REQUEST");
        AppHarness.waitFor("the first request", first::isFinishing);
        final Activity again = openAddFriend(target);
        Flow.tap(again.getWindow().getDecorView(), "SEND REQUEST");
        // the server refuses a second pending request
        AppHarness.waitFor("the fail dialog", () -> AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(again.getString(R.string.add_friend_fail_hint)));
        assertFalse(again.isFinishing());
    }

    /** From the target's user info, as a member cell of "Friends Lounge" opens it. */
    private static Activity openAddFriend(int target) throws Exception {
        IntentNavigator.openSimpleInfo(Flow.from, target, "New friend", "Friends Lounge", null);
        final Activity info = Flow.next(SimpleInfoActivity.class);
        AppHarness.waitFor("the server's answer", () -> AppHarness.screenTexts(info).contains("Add friend"));
        Flow.tap(info.getWindow().getDecorView(), "Add friend");
        return Flow.next(AddFriendActivity.class);
    }
}

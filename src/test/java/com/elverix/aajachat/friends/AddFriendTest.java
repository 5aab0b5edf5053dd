/*
 * Checks adding a friend from the user info screen. Two accounts are signed in, the later one is
 * given a number of points, and its request is checked on the screen, in those points and on the
 * server. The fields target, sender and from are set by the four-argument openAddFriend and reused
 * by the no-argument one, so the latter can only follow the former.
 */
package com.elverix.aajachat.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.friends.addfriend.AddFriendActivity;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoActivity;
import com.elverix.aajachat.business.taskcenter.TaskCenterActivity;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Adding a friend from the user info screen costs a ticket and reaches the other user. */
public class AddFriendTest extends AppHarness {

    private int target;
    private int sender;
    private Activity from;

    /** Signs in the target, then the sender with the points, and opens Add friend from the target's user info. */
    private Activity openAddFriend(String targetPhone, String senderPhone, int points) throws Exception {
        // The target signs in first so its uid is recorded. The sender signs in last, so it is the
        // active account whose points are set.
        signIn("+62", targetPhone);
        target = uid();
        from = signIn("+62", senderPhone);
        sender = uid();
        UserManager.getInstance().setPoints(points);
        return openAddFriend();
    }

    /** From the target's user info, as a member cell of "Friends Lounge" opens it. */
    private Activity openAddFriend() throws Exception {
        // The lounge name passed here is the group the default request text names.
        IntentNavigator.openSimpleInfo(from, target, "New friend", "Friends Lounge", null);
        Activity info = next(SimpleInfoActivity.class);
        // The Add friend action is waited for until the server's answer fills the screen.
        waitFor("the server's answer", () -> screenTexts(info).contains("Add friend"));
        tap(info, "Add friend");
        return next(AddFriendActivity.class);
    }

    private String requests() throws Exception {
        // Asks the server for all the target's requests and returns the response as raw text.
        return post("/v1/user/getfriendrequest", "app_uid", String.valueOf(target), "fetch_all", "1");
    }

    @Test
    public void requestCostsATicketAndReachesTheTarget() throws Exception {
        Activity add = openAddFriend("8129100001", "8129100002", 2);
        assertTrue(screenTexts(add).contains("Hi, we are both in Friends Lounge"));

        tap(add, "SEND REQUEST");
        // The activity finishing marks both the ticket step and the sent request; the two points
        // drop to one.
        waitFor("the ticket dialog and the request", add::isFinishing);
        assertEquals(1, UserManager.getInstance().getPoints());

        // The only request in this fresh account carries both uids, the text, and state 0 while
        // pending.
        JSONObject request = new JSONArray(requests()).getJSONObject(0);
        assertEquals(target, request.getInt("app_uid"));
        assertEquals(sender, request.getInt("other_appuid"));
        assertEquals("Hi, we are both in Friends Lounge", request.getString("add_text"));
        assertEquals(0, request.getInt("state"));
    }

    @Test
    public void withoutTicketsOffersTheTaskCenter() throws Exception {
        Activity add = openAddFriend("8129100003", "8129100004", 0);
        tap(add, "SEND REQUEST");
        assertTrue(dialogTexts().contains(add.getString(R.string.add_friend_ticket_not_enough)));
        confirm();
        // Confirming starts the task center. The server then answers with the text null, since no
        // request reached the target.
        started(TaskCenterActivity.class);
        // nothing was sent: the target has no request
        assertEquals("null", requests());
    }

    @Test
    public void refusedRequestShowsTheFailDialogAndKeepsTheTicket() throws Exception {
        Activity first = openAddFriend("8129100005", "8129100006", 3);
        tap(first, "SEND REQUEST");
        // The first request spends a ticket, taking three points to two. Reopening for the same
        // pair then sends a second request, which the server refuses.
        waitFor("the first request", first::isFinishing);
        Activity again = openAddFriend();
        tap(again, "SEND REQUEST");
        // the server refuses a second pending request
        waitDialog(again.getString(R.string.add_friend_fail_hint));
        assertFalse(again.isFinishing());
        assertEquals("the refused request costs no ticket", 2, UserManager.getInstance().getPoints());
    }
}

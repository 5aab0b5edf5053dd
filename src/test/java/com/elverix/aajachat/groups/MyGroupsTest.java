/*
 * Tests of the My Groups screen, reached from the Me tab, with groups seeded straight on the test
 * server through /v1/user/modifychat. They check that groups are split by type between two tabs,
 * and that the empty hint shows when there are none. They check that adding a group needs three
 * points: with two, the dialog leads to the task center; with three, the first new-group step
 * opens and nothing is spent yet. Deleting from the row menu must remove the row and the server's
 * record. createGroup and openMyGroups are package-visible, and NewGroupTest reuses both.
 */
package com.elverix.aajachat.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.mygroup.MyGroupActivity;
import com.elverix.aajachat.business.newgroup.newgroupfirst.NewGroupFirstActivity;
import com.elverix.aajachat.business.taskcenter.TaskCenterActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.aajachat.common.user.UserManager;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

/** My groups, from the Me tab of the main screen. */
public class MyGroupsTest extends AppHarness {

    @After
    public void leave() {
        close();
    }

    /** The signed-in user's group, as /v1/user/modifychat creates it. */
    static void createGroup(String chatId, String name, String description, int type) throws Exception {
        // uid() is the signed-in user, so call this only after signing in. Country and language
        // are always India and English, and NewGroupTest's edit case reads them back; status is
        // always "1".
        post("/v1/user/modifychat", "app_uid", "" + uid(), "chat_id", chatId, "chat_name", name, "chat_desc", description,
                "country", "India", "language", "English", "chat_type", "" + type, "status", "1");
    }

    /** Me, then My Groups, from the main screen. */
    static MyGroupActivity openMyGroups() throws Exception {
        // Both taps go to the main activity: the Me tab has to be showing before its My Groups
        // entry can be tapped.
        Activity main = launch();
        tap(main, "Me");
        tap(main, "My Groups");
        return next(MyGroupActivity.class);
    }

    @Test
    public void meTabListsOwnGroupsByType() throws Exception {
        signIn("+62", "8129300001");
        // Types 0 and 1 put the two groups in separate tabs; the tab shown first lists type 0.
        createGroup("Wa9300001", "Cooking Tips", "", 0);
        createGroup("Tg9300001", "Chess Night", "", 1);
        Activity groups = openMyGroups();
        waitFor("the WhatsApp groups", () -> screenTexts(groups).contains("Cooking Tips"));
        // Checked after the wait, so the type 1 group is missing even once the list has loaded.
        assertFalse(screenTexts(groups).contains("Chess Night"));
        tap(groups, "Telegram");
        waitFor("the Telegram groups", () -> screenTexts(groups).contains("Chess Night"));
        assertTrue(screenTexts(groups).contains("Add Telegram group"));
    }

    @Test
    public void noGroupsShowsTheEmptyHint() throws Exception {
        signIn("+62", "8129300002");
        Activity groups = openMyGroups();
        waitFor("the empty hint", () -> screenTexts(groups).contains(groups.getString(R.string.my_group_empty_hint)));
    }

    @Test
    public void addingNeedsThreePoints() throws Exception {
        signIn("+62", "8129300003");
        Activity groups = openMyGroups();
        // Points are set after the screen opens, so the check at tap time sees 2, one short of the
        // three needed.
        UserManager.getInstance().setPoints(2);
        tap(groups, "Add WhatsApp group");
        assertTrue(dialogTexts().contains(groups.getString(R.string.create_group_ticket_not_enough)));
        // Confirming the not-enough dialog is what leads to the task center.
        confirm();
        started(TaskCenterActivity.class);

        UserManager.getInstance().setPoints(3);
        tap(groups, "Telegram");
        tap(groups, "Add Telegram group");
        // The bean handed to the first step carries the selected tab's type, 1 after switching to
        // Telegram.
        GroupBean bean = (GroupBean) started(NewGroupFirstActivity.class).getSerializableExtra("group_bean");
        assertEquals(1, bean.mChatType);
        // the points are taken when the group is created, not here
        assertEquals(3, UserManager.getInstance().getPoints());
    }

    /** Also the owner's row menu of the main screen: Edit and Delete besides the rest. */
    @Test
    public void deleteAfterConfirmRemovesTheGroup() throws Exception {
        signIn("+62", "8129300004");
        createGroup("Wa9300004", "Old Friends", "", 0);
        createGroup("Wa9300005", "Book Club", "", 0);
        Activity groups = openMyGroups();
        waitFor("the group", () -> screenTexts(groups).contains("Old Friends"));
        // The row is found by its group name and its menu control by that glyph string; for the
        // owner the popup lists exactly the four items checked next.
        tap(row(root(groups), GroupItemView.class, "Old Friends"), "\ue627");
        assertEquals(Arrays.asList("Edit", "Invite", "Add shortcut", "Delete"), texts(popup()));
        tap(popup(), "Delete");
        assertTrue(dialogTexts().contains("Delete this group?"));
        confirm();
        waitFor("the group to go", () -> !screenTexts(groups).contains("Old Friends"));
        // the rows follow the items: the other group and the footer, no blank row where it was
        assertEquals(2, first(root(groups), RecyclerView.class).getAdapter().getItemCount());
        // Querying type 0 groups on the server shows the delete reached the backend, not just the
        // list.
        assertFalse(post("/v1/user/getusercreatechat", "app_uid", "" + uid(), "chat_type", "0").contains("Old Friends"));
    }
}

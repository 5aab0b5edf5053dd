package com.elverix.aajachat.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.mygroup.MyGroupActivity;
import com.elverix.aajachat.business.newgroup.newgroupfirst.NewGroupFirstActivity;
import com.elverix.aajachat.business.taskcenter.TaskCenterActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.aajachat.friends.Flow;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: My groups, from the Me tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @After
    public void leave() {
        Flow.close();
    }

    @Test
    public void meTabListsOwnGroupsByType() throws Exception {
        int uid = Flow.signIn("8129300001");
        Flow.post("/v1/user/modifychat", "app_uid", "" + uid, "chat_id", "Wa9300001", "chat_name", "Cooking Tips",
                "chat_desc", "", "country", "India", "language", "English", "chat_type", "0", "status", "1");
        Flow.post("/v1/user/modifychat", "app_uid", "" + uid, "chat_id", "Tg9300001", "chat_name", "Chess Night",
                "chat_desc", "", "country", "India", "language", "English", "chat_type", "1", "status", "1");
        final Activity groups = openMyGroups();
        AppHarness.waitFor("the WhatsApp groups", () -> AppHarness.screenTexts(groups).contains("Cooking Tips"));
        assertFalse(AppHarness.screenTexts(groups).contains("Chess Night"));
        Flow.tap(groups.getWindow().getDecorView(), "Telegram");
        AppHarness.waitFor("the Telegram groups", () -> AppHarness.screenTexts(groups).contains("Chess Night"));
        assertTrue(AppHarness.screenTexts(groups).contains("Add Telegram group"));
    }

    @Test
    public void noGroupsShowsTheEmptyHint() throws Exception {
        Flow.signIn("8129300002");
        final Activity groups = openMyGroups();
        AppHarness.waitFor("the empty hint", () -> AppHarness.screenTexts(groups).contains(groups.getString(R.string.my_group_empty_hint)));
    }

    @Test
    public void addingNeedsThreePoints() throws Exception {
        Flow.signIn("8129300003");
        Activity groups = openMyGroups();
        UserManager.getInstance().setPoints(2);
        Flow.tap(groups.getWindow().getDecorView(), "Add WhatsApp group");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains(groups.getString(R.string.create_group_ticket_not_enough)));
        dialog.findViewById(R.id.common_dialog_second_button).performClick();
        Flow.started(TaskCenterActivity.class);

        UserManager.getInstance().setPoints(3);
        Flow.tap(groups.getWindow().getDecorView(), "Telegram");
        Flow.tap(groups.getWindow().getDecorView(), "Add Telegram group");
        GroupBean bean = (GroupBean) Flow.started(NewGroupFirstActivity.class).getSerializableExtra("group_bean");
        assertEquals(1, bean.mChatType);
        // the points are taken when the group is created, not here
        assertEquals(3, UserManager.getInstance().getPoints());
    }

    @Test
    public void deleteAfterConfirmRemovesTheGroup() throws Exception {
        int uid = Flow.signIn("8129300004");
        Flow.post("/v1/user/modifychat", "app_uid", "" + uid, "chat_id", "Wa9300004", "chat_name", "Old Friends",
                "chat_desc", "", "country", "India", "language", "English", "chat_type", "0", "status", "1");
        final Activity groups = openMyGroups();
        AppHarness.waitFor("the group", () -> AppHarness.screenTexts(groups).contains("Old Friends"));
        View row = Flow.withText(groups.getWindow().getDecorView(), "Old Friends");
        while (!(row instanceof GroupItemView)) row = (View) row.getParent();
        Flow.tap(row, "\ue627");
        Flow.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_second_button).performClick();
        AppHarness.waitFor("the group to go", () -> !AppHarness.screenTexts(groups).contains("Old Friends"));
        assertEquals("[]", Flow.post("/v1/user/getusercreatechat", "app_uid", "" + uid, "chat_type", "0"));
    }

    private static Activity openMyGroups() throws Exception {
        Activity main = Flow.launch();
        Flow.tap(main.getWindow().getDecorView(), "Me");
        Flow.tap(main.getWindow().getDecorView(), "My Groups");
        return Flow.next(MyGroupActivity.class);
    }
}

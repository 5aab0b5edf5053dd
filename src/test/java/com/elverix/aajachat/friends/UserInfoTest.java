package com.elverix.aajachat.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.chat.friends.addfriend.AddFriendActivity;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoActivity;
import com.elverix.aajachat.business.chat.group.ChatGroupDetailActivity;
import com.elverix.aajachat.business.profileedit.ProfileEditActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.widget.roundimg.RoundedImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Job 1: the user info screen, from a member cell of a group's detail (signed in as Sari, 1003). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void memberCellShowsUserThenOffersAddFriend() throws Exception {
        Activity verify = AppHarness.signIn("+62", "8120000003");
        GroupBean official = new GroupBean();
        official.mChatId = "official_01";
        official.mGroupName = "AajaChat Official";
        IntentNavigator.openGroupChat(verify, official);
        Activity chat = Flow.next(ChatActivity.class);
        chat.findViewById(R.id.tv_chat_title).performClick();
        final Activity detail = Flow.next(ChatGroupDetailActivity.class);
        AppHarness.waitFor("the members", () -> AppHarness.screenTexts(detail).contains("Asha"));
        Flow.tap(detail.getWindow().getDecorView(), "Asha");

        final Activity info = Flow.next(SimpleInfoActivity.class);
        // the cell's name at once, the server's profile after
        assertTrue(AppHarness.screenTexts(info).contains("Asha"));
        AppHarness.waitFor("the server's answer", () -> AppHarness.screenTexts(info).contains("Music and movies"));
        assertTrue(AppHarness.screenTexts(info).containsAll(Arrays.asList("Asha", "India", "Add friend")));

        Flow.tap(info.getWindow().getDecorView(), "Add friend");
        Intent add = Flow.started(AddFriendActivity.class);
        assertEquals(1001, add.getIntExtra("app_uid", -1));
        assertEquals("AajaChat Official", add.getStringExtra("group_name"));
    }

    @Test
    public void avatarEnlarges() throws Exception {
        Activity info = openInfo(AppHarness.signIn("+62", "8120000003"), 1001, "Asha");
        Flow.all(info.getWindow().getDecorView(), RoundedImageView.class).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Flow.all(dialog.getWindow().getDecorView(), RoundedImageView.class).get(0).getLayoutParams().width
                > Flow.all(info.getWindow().getDecorView(), RoundedImageView.class).get(0).getLayoutParams().width);
    }

    @Test
    public void friendOffersSendMessageWhichOpensTheirChat() throws Exception {
        final Activity info = openInfo(AppHarness.signIn("+62", "8120000003"), 1002, "Ravi");
        AppHarness.waitFor("the server's answer", () -> AppHarness.screenTexts(info).contains("Send message"));
        Flow.tap(info.getWindow().getDecorView(), "Send message");
        Intent chat = Flow.started(ChatActivity.class);
        assertEquals("friend_1002_1003", chat.getStringExtra("chatId"));
        assertEquals("Ravi", chat.getStringExtra("chat_name"));
    }

    @Test
    public void ownProfileOffersEditProfile() throws Exception {
        Activity info = openInfo(AppHarness.signIn("+62", "8120000003"), 1003, "Sari");
        List<String> texts = AppHarness.screenTexts(info);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sari", "Indonesia", "Edit profile")));
        assertTrue(texts.contains(info.getString(R.string.user_signature_hint)));
        Flow.tap(info.getWindow().getDecorView(), "Edit profile");
        Flow.started(ProfileEditActivity.class);
    }

    private static Activity openInfo(Activity from, int uid, String name) throws Exception {
        IntentNavigator.openSimpleInfo(from, uid, name, "AajaChat Official", null);
        return Flow.next(SimpleInfoActivity.class);
    }
}

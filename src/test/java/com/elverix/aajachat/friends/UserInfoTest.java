/*
 * Robolectric tests of the simple user info screen. The first test gets there the long way: it
 * signs in, opens a group chat, opens the group's detail from the title and taps a member. It then
 * checks that the member's name shows at once, the server's profile follows, and Add friend passes
 * the member's uid and the group name on. The other two tests open the screen directly through
 * openInfo. They check that the avatar dialog is wider than the inline avatar, and that viewing
 * the signed-in uid offers Edit profile instead.
 */
package com.elverix.aajachat.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The user info screen, from a member cell of a group's detail (signed in as Sari, 1003);
 * a friend's, offering Send message: ChatScreenTest.
 */
public class UserInfoTest extends AppHarness {

    @Test
    public void memberCellShowsUserThenOffersAddFriend() throws Exception {
        // The returned activity only serves as the context for the navigator calls below.
        Activity verify = signIn("+62", "8120000003");
        // Only the chat id and name are set; the name comes back later as the add-friend intent's
        // group_name extra.
        GroupBean official = new GroupBean();
        official.mChatId = "official_01";
        official.mGroupName = "AajaChat Official";
        IntentNavigator.openGroupChat(verify, official);
        Activity chat = next(ChatActivity.class);
        // Tapping the chat title is the route from the chat to the group detail screen.
        chat.findViewById(R.id.tv_chat_title).performClick();
        Activity detail = next(ChatGroupDetailActivity.class);
        // The member list loads asynchronously, so the tap waits until the name is on screen.
        waitFor("the members", () -> screenTexts(detail).contains("Asha"));
        tap(detail, "Asha");

        Activity info = next(SimpleInfoActivity.class);
        // the cell's name at once, the server's profile after
        assertTrue(screenTexts(info).contains("Asha"));
        waitFor("the server's answer", () -> screenTexts(info).contains("Music and movies"));
        assertTrue(screenTexts(info).containsAll(Arrays.asList("Asha", "India", "Add friend")));

        tap(info, "Add friend");
        Intent add = started(AddFriendActivity.class);
        // The default of -1 makes a missing extra fail the check instead of passing by accident.
        assertEquals(1001, add.getIntExtra("app_uid", -1));
        assertEquals("AajaChat Official", add.getStringExtra("group_name"));
    }

    @Test
    public void avatarEnlarges() throws Exception {
        Activity info = openInfo(1001, "Asha");
        first(root(info), RoundedImageView.class).performClick();
        // Layout widths are compared, not measured sizes: the enlarged image in the dialog must be
        // strictly wider than the one on the screen.
        assertTrue(first(root(dialog()), RoundedImageView.class).getLayoutParams().width
                > first(root(info), RoundedImageView.class).getLayoutParams().width);
    }

    @Test
    public void ownProfileOffersEditProfile() throws Exception {
        Activity info = openInfo(1003, "Sari");
        List<String> texts = screenTexts(info);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sari", "Indonesia", "Edit profile")));
        // Only the own-profile case expects the signature hint string resource.
        assertTrue(texts.contains(info.getString(R.string.user_signature_hint)));
        tap(info, "Edit profile");
        started(ProfileEditActivity.class);
    }

    /**
     * Every caller signs in as the same account and passes the fixed group name and null, so the
     * tests differ only in whose uid and name are shown.
     */
    private static Activity openInfo(int uid, String name) throws Exception {
        IntentNavigator.openSimpleInfo(signIn("+62", "8120000003"), uid, name, "AajaChat Official", null);
        return next(SimpleInfoActivity.class);
    }
}

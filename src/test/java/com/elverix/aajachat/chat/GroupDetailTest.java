/*
 * Exercises the group detail screen opened from a chat title: its notice, members and media card,
 * the full member list, leaving the group, and the media grid. openDetail asserts that the detail
 * is started for a result, and exit hands that result back to the chat by hand. The helpers chain,
 * so grid first opens the detail and then the grid screen. grid and clip are also used by
 * PreviewTest.
 */
package com.elverix.aajachat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoActivity;
import com.elverix.aajachat.business.chat.group.ChatGroupDetailActivity;
import com.elverix.aajachat.business.chat.group.ChatGroupMoreActivity;
import com.elverix.aajachat.business.chat.preview.PreviewActivity;
import com.elverix.aajachat.business.chat.resource.GroupResourceActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The group detail from the chat title, its members, leaving the group, and the group's media grid. */
public class GroupDetailTest extends ChatFlow {

    @Test
    public void titleOpensNoticeMembersAndMediaCardAndMoreListsEveryMember() throws Exception {
        ChatActivity official = openGroup();
        // Asha joins the lounge on the chat socket and is one of its members; Sari opens the lounge and comes back
        Member asha = new Member(server().getBaseUrl(), 1001, "Asha");
        // The extra member joins the lounge before the app opens it, so the lounge's detail must
        // count three members and list her.
        asha.join("lounge_02");
        GroupBean lounge = new GroupBean();
        lounge.mChatId = "lounge_02";
        lounge.mGroupName = "Friends Lounge";
        // A GroupBean holding only a chat id and a name is enough to open the lounge chat.
        IntentNavigator.openGroupChat(official, lounge);
        ChatActivity loungeChat = next(ChatActivity.class);
        Activity loungeDetail = detail(loungeChat);
        waitFor("the lounge's members", () -> screenTexts(loungeDetail).containsAll(Arrays.asList("Group info (3)", "Asha")));
        asha.close();
        // The lounge detail and chat are finished and torn down before the official group's detail
        // is opened, which leaves the official chat on top again.
        loungeDetail.finish();
        destroy(loungeDetail);
        leave(loungeChat);

        Activity detail = detail(official);
        waitFor("the group info", () -> screenTexts(detail).contains("Group info (9)"));
        List<String> texts = screenTexts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Welcome! Be kind, no spam.", "Asha", "Ravi", "Nadia")));
        // eight of the nine members show (Sari is last once she has left and joined again)
        List<String> members = Arrays.asList("Asha", "Ravi", "Sari", "Dewi", "Arjun", "Fatima", "Kiran", "Nadia", "Omar");
        assertEquals(8, members.stream().filter(texts::contains).count());
        assertTrue(detail.findViewById(R.id.group_resource_layout).isShown());
        // The group and its notice are also written to the local database. one(...) gives the
        // callback query's group, which stays null until the write lands.
        waitFor("the cached group", () -> {
            ChatGroup stored = one((DbManager.ResultCallback<ChatGroup> callback) -> DbManager.getInstance().queryGroup(OFFICIAL, callback));
            return stored != null && "Welcome! Be kind, no spam.".equals(stored.getNotice());
        });

        // More lists all nine names, and tapping one starts that member's info with its uid and
        // the group name.
        detail.findViewById(R.id.tv_group_more_button).performClick();
        Activity more = next(ChatGroupMoreActivity.class);
        assertTrue(screenTexts(more).contains("Group info (9)"));
        assertTrue(screenTexts(more).containsAll(members));
        tap(more, "Omar");
        Intent info = started(SimpleInfoActivity.class);
        assertEquals(1106, info.getIntExtra("app_uid", -1));
        assertEquals("AajaChat Official", info.getStringExtra("group_name"));
    }

    @Test
    public void exitLeavesTheChatOnTheServerRemovesTheSessionAndClosesTheChat() throws Exception {
        Member ravi = ravi(OFFICIAL);
        ChatActivity chat = openGroup();
        // exit opens the detail, taps exit and passes the detail's result to the chat, which must
        // then be finishing.
        exit(chat);
        assertTrue(chat.isFinishing());
        waitFor("the session removed", () -> session(OFFICIAL) == null);
        // The server's chat info is fetched until the departed user's name no longer appears in
        // its response text.
        waitFor("Sari gone from the members", () -> !post("/v1/officialchat/getchatinfo", "chat_id", OFFICIAL).contains("Sari"));

        ravi.say(OFFICIAL, "after you left");
        // Nothing can be waited for on a message that must not arrive. The idle loop and the
        // half-second sleep give any late delivery time to reach the store before its absence is
        // checked.
        for (int i = 0; i < 10; i++) idle();
        Thread.sleep(500);
        idle();
        assertFalse(contentsOf(stored(OFFICIAL)).contains("after you left"));
        ravi.close();
    }

    @Test
    public void mediaCardOpensTheGridOfTodayAndHistoryAndACellOpensItsPreview() throws Exception {
        // The upload gives the grid a Today section ahead of History.
        upload(OFFICIAL, clip("grid-clip.mp4"), true, 4000);
        List<View> cells = grid(openGroup());
        // The headers share the cells' parent, so its texts run from Today first to History last.
        List<String> texts = texts((View) cells.get(0).getParent());
        assertEquals("Today", texts.get(0));
        assertEquals("History", texts.get(texts.size() - 1));
        // the two seed pictures of 2019 close the grid, under History, before the end row
        cells.get(cells.size() - 2).performClick();
        Intent image = started(PreviewActivity.class);
        assertEquals(0, image.getIntExtra("preview_file_type", -1));
        assertTrue(image.getStringExtra("preview_file_url").contains("/media/"));

        // The first cell after the Today header is the uploaded video. Its preview must be of type
        // 1, point at an .mp4 URL with a query string, and carry a width of 320.
        cells.get(1).performClick();
        Intent video = started(PreviewActivity.class);
        assertEquals(1, video.getIntExtra("preview_file_type", -1));
        assertTrue(video.getStringExtra("preview_file_url").contains(".mp4?"));
        assertEquals(320, video.getIntExtra("width", -1));
    }

    /** The chat's title opens the detail screen, for a result. */
    static ShadowActivity.IntentForResult openDetail(ChatActivity chat) {
        chat.findViewById(R.id.tv_chat_title).performClick();
        // Robolectric records the start instead of launching it. Request code 1000 is checked so
        // that the result can later be routed back.
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatGroupDetailActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1000, request.requestCode);
        return request;
    }

    static Activity detail(ChatActivity chat) {
        // Creates the detail activity from the intent the title click recorded.
        return start(ChatGroupDetailActivity.class, openDetail(chat).intent);
    }

    /** Exit on the detail screen, whose result reaches the chat. */
    static void exit(ChatActivity chat) {
        ShadowActivity.IntentForResult request = openDetail(chat);
        Activity detail = start(ChatGroupDetailActivity.class, request.intent);
        detail.findViewById(R.id.tv_group_exit_button).performClick();
        assertTrue(detail.isFinishing());
        // receiveResult runs the chat's onActivityResult with the detail's result code and intent,
        // as the system would when the detail finishes.
        shadowOf(chat).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    /** The group's media grid, from the detail's media card: its cells (headers and end row included). */
    static List<View> grid(ChatActivity chat) throws Exception {
        Activity detail = detail(chat);
        waitFor("the media card", () -> detail.findViewById(R.id.group_resource_layout).isShown());
        ((ViewGroup) detail.findViewById(R.id.group_resource_layout)).getChildAt(0).performClick();
        Activity grid = next(GroupResourceActivity.class);
        return rows(first(root(grid), RecyclerView.class));
    }

    /** A 4 KB video file. */
    static File clip(String name) throws Exception {
        // Writes 4096 zero bytes to a file in the temp directory, replacing any earlier file of
        // that name. Later checks compare downloaded sizes against this length.
        File clip = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        return clip;
    }
}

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

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.chat.friends.simpleinfo.SimpleInfoActivity;
import com.elverix.aajachat.business.chat.group.ChatGroupDetailActivity;
import com.elverix.aajachat.business.chat.group.ChatGroupMoreActivity;
import com.elverix.aajachat.business.chat.preview.PreviewActivity;
import com.elverix.aajachat.business.chat.resource.GroupResourceActivity;
import com.elverix.framework.chat.db.DbManager;
import com.elverix.framework.chat.db.bean.ChatGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 6 and 7: the group detail from the chat title, its members, leaving the group, and the group's media grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupDetailTest {

    private static final String OFFICIAL = "official_01";

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Before
    public void freshChat() throws Exception {
        ChatFlow.resetChat();
    }

    /** The chat core left signed out, as the next test class may start its own. */
    @After
    public void signOutOfChat() throws Exception {
        ChatFlow.resetChat();
    }

    @Test
    public void titleOpensNoticeMembersAndMediaCardAndMoreListsEveryMember() throws Exception {
        ChatActivity chat = ChatFlow.openGroup("Hot", "AajaChat Official");
        Activity detail = detail(chat);
        AppHarness.waitFor("the group info", () -> AppHarness.screenTexts(detail).contains("Group info (9)"));
        List<String> texts = AppHarness.screenTexts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Welcome! Be kind, no spam.", "Asha", "Ravi", "Sari", "Nadia")));
        assertFalse(texts.contains("Omar"));
        assertTrue(detail.findViewById(R.id.group_resource_layout).isShown());
        AppHarness.waitFor("the cached group", () -> "Welcome! Be kind, no spam.".equals(storedGroup().getNotice()));

        detail.findViewById(R.id.tv_group_more_button).performClick();
        Activity more = next(detail, ChatGroupMoreActivity.class);
        assertTrue(AppHarness.screenTexts(more).containsAll(Arrays.asList("Group info (9)", "Asha", "Omar")));
        ChatFlow.tap(more.getWindow().getDecorView(), "Omar");
        Intent info = shadowOf(more).getNextStartedActivity();
        assertEquals(SimpleInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1106, info.getIntExtra("app_uid", -1));
        assertEquals("AajaChat Official", info.getStringExtra("group_name"));
    }

    @Test
    public void exitLeavesTheChatOnTheServerRemovesTheSessionAndClosesTheChat() throws Exception {
        ChatFlow.Member ravi = new ChatFlow.Member(1002, "Ravi");
        ravi.join(OFFICIAL);
        ChatActivity chat = ChatFlow.openGroup("Hot", "AajaChat Official");
        ShadowActivity.IntentForResult request = openDetail(chat);
        Activity detail = Robolectric.buildActivity(ChatGroupDetailActivity.class, request.intent).setup().get();
        detail.findViewById(R.id.tv_group_exit_button).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(chat).receiveResult(request.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(chat.isFinishing());
        AppHarness.waitFor("the session removed", () -> ChatFlow.session(OFFICIAL) == null);

        ravi.say(OFFICIAL, "after you left");
        for (int i = 0; i < 10; i++) AppHarness.idle();
        Thread.sleep(500);
        AppHarness.idle();
        assertFalse(ChatFlow.contentsOf(ChatFlow.stored(OFFICIAL)).contains("after you left"));
        ravi.close();
    }

    @Test
    public void mediaCardOpensTheGridOfTodayAndHistoryAndACellOpensItsPreview() throws Exception {
        File clip = new File(System.getProperty("java.io.tmpdir"), "grid-clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        ChatFlow.upload(OFFICIAL, clip, true, 4000);
        ChatActivity chat = ChatFlow.openGroup("Hot", "AajaChat Official");
        Activity detail = detail(chat);
        AppHarness.waitFor("the media card", () -> detail.findViewById(R.id.group_resource_layout).isShown());
        ((ViewGroup) detail.findViewById(R.id.group_resource_layout)).getChildAt(0).performClick();
        Activity grid = next(detail, GroupResourceActivity.class);
        RecyclerView list = ChatFlow.all(grid.getWindow().getDecorView(), RecyclerView.class).get(0);
        List<View> cells = layOut(list);
        List<String> texts = AppHarness.texts(list);
        assertEquals("Today", texts.get(0));
        assertEquals("History", texts.get(texts.size() - 1));
        // the two seed pictures of 2019 close the grid, under History, before the end row
        View oldPicture = cells.get(cells.size() - 2);
        oldPicture.performClick();
        Intent image = shadowOf(grid).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(0, image.getIntExtra("preview_file_type", -1));
        assertTrue(image.getStringExtra("preview_file_url").contains("/media/"));

        cells.get(1).performClick();
        Intent video = shadowOf(grid).getNextStartedActivity();
        assertEquals(1, video.getIntExtra("preview_file_type", -1));
        assertTrue(video.getStringExtra("preview_file_url").contains(".mp4?"));
        assertEquals(320, video.getIntExtra("width", -1));
    }

    /** The chat's title, and the detail screen it opens for a result. */
    static ShadowActivity.IntentForResult openDetail(ChatActivity chat) {
        chat.findViewById(R.id.tv_chat_title).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatGroupDetailActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1000, request.requestCode);
        return request;
    }

    static Activity detail(ChatActivity chat) {
        Activity detail = Robolectric.buildActivity(ChatGroupDetailActivity.class, openDetail(chat).intent).setup().get();
        AppHarness.idle();
        return detail;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHarness.idle();
        return activity;
    }

    /** Lays the grid out tall enough for every cell; the cells in adapter order (headers and end row included). */
    static List<View> layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100000);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) cells.add(list.getChildAt(i));
        return cells;
    }

    private static ChatGroup storedGroup() throws Exception {
        AtomicReference<ChatGroup> group = new AtomicReference<>();
        DbManager.getInstance().queryGroup(OFFICIAL, new DbManager.ResultCallback<ChatGroup>() {
            @Override
            public void onSuccess(ChatGroup object) {
                group.set(object != null ? object : new ChatGroup());
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        AppHarness.waitFor("the stored group", () -> group.get() != null);
        return group.get();
    }
}

package com.elverix.aajachat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.main.chat.UnreadBadge;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

/** Job 5: the Chat tab lists the sessions with their last message and unread counts, and its badge adds them up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTabTest {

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
    public void sessionShowsLastMessageAndUnreadCountWhichClearOnReading() throws Exception {
        ChatFlow.Member ravi = new ChatFlow.Member(1002, "Ravi");
        ravi.join(OFFICIAL);
        ChatFlow.leave(ChatFlow.openGroup("Hot", "AajaChat Official"));
        ravi.say(OFFICIAL, "first unread");
        ravi.say(OFFICIAL, "second unread");
        AppHarness.waitFor("two unread", () -> ChatFlow.session(OFFICIAL).getUnreadNum() == 2);

        Activity main = AppHarness.launch();
        AppHarness.waitFor("the session row", () -> row(main) != null && AppHarness.texts(row(main)).contains("2"));
        List<String> texts = AppHarness.texts(row(main));
        assertTrue(texts.toString(), texts.contains("AajaChat Official") && texts.contains("Ravi: second unread"));
        assertTrue(texts.toString(), texts.get(2).matches("\\d\\d:\\d\\d( [AP]M)?"));
        assertEquals("2", badge(main));

        row(main).performClick();
        assertEquals("", badge(main));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatFlow.hide(main);
        ChatActivity chat = ChatFlow.open(open);
        AppHarness.waitFor("the messages", () -> AppHarness.screenTexts(chat).contains("second unread"));
        ChatFlow.leave(chat);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppHarness.idle();
        assertEquals(0, ChatFlow.session(OFFICIAL).getUnreadNum());
        assertFalse(AppHarness.texts(row(main)).contains("2"));
        ChatFlow.hide(main);
        ravi.close();
    }

    /** The Chat tab's row of the official group. */
    private static View row(Activity main) {
        for (View view : ChatFlow.all(main.getWindow().getDecorView(), View.class)) {
            if (view.hasOnClickListeners() && AppHarness.texts(view).contains("AajaChat Official")
                    && view.getParent() instanceof RecyclerView) return view;
        }
        return null;
    }

    /** The count on the Chat tab, "" when hidden. */
    private static String badge(Activity main) {
        List<String> texts = AppHarness.texts(ChatFlow.all(main.getWindow().getDecorView(), UnreadBadge.class).get(0));
        texts.remove("Chat");
        return texts.isEmpty() ? "" : texts.get(0);
    }
}

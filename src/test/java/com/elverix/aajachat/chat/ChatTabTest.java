/*
 * Checks the main screen's Chat tab for a group that received messages while its chat was closed.
 * The row must show the name, the last message with its sender and a time, and the tab badge must
 * show the count; opening the row clears both. row() and badge() read these values from the view
 * tree by their texts.
 */
package com.elverix.aajachat.chat;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.main.chat.UnreadBadge;

import org.junit.Test;

import java.util.List;

/** The Chat tab lists the sessions with their last message and unread counts, and its badge adds them up. */
public class ChatTabTest extends ChatFlow {

    @Test
    public void sessionShowsLastMessageAndUnreadCountWhichClearOnReading() throws Exception {
        Member ravi = ravi(OFFICIAL);
        // The group is opened and left at once, so its session exists and the two messages below
        // count as unread.
        leave(openGroup());
        ravi.say(OFFICIAL, "first unread");
        ravi.say(OFFICIAL, "second unread");
        waitFor("two unread", () -> session(OFFICIAL).getUnreadNum() == 2);

        Activity main = launch();
        waitFor("the session row", () -> row(main) != null && texts(row(main)).contains("2"));
        List<String> texts = texts(row(main));
        assertTrue(texts.toString(), texts.contains("AajaChat Official") && texts.contains("Ravi: second unread"));
        // The row's third text must be a clock time, either 24-hour as 14:05 or 12-hour as 02:05
        // PM.
        assertTrue(texts.toString(), texts.get(2).matches("\\d\\d:\\d\\d( [AP]M)?"));
        assertEquals("2", badge(main));

        row(main).performClick();
        assertEquals("", badge(main));
        hide(main);
        ChatActivity chat = next(ChatActivity.class);
        waitFor("the messages", () -> screenTexts(chat).contains("second unread"));
        leave(chat);
        // The restart, start and resume calls stand in for coming back to the main screen, so it
        // reloads the session after the chat is left.
        getInstrumentation().callActivityOnRestart(main);
        getInstrumentation().callActivityOnStart(main);
        getInstrumentation().callActivityOnResume(main);
        idle();
        assertEquals(0, session(OFFICIAL).getUnreadNum());
        assertFalse(texts(row(main)).contains("2"));
        hide(main);
        ravi.close();
    }

    /** The Chat tab's row of the official group. */
    private static View row(Activity main) {
        for (View view : all(root(main), View.class)) {
            // Takes the first clickable view with the group name whose parent is the RecyclerView,
            // which is the list item itself rather than an inner label. It gives null until the
            // list has loaded, and the caller's wait allows for that.
            if (view.hasOnClickListeners() && texts(view).contains("AajaChat Official") && view.getParent() instanceof RecyclerView) return view;
        }
        return null;
    }

    /** The count on the Chat tab, "" when hidden. */
    private static String badge(Activity main) {
        List<String> texts = texts(first(root(main), UnreadBadge.class));
        // List.remove(Object) drops the tab's own label once, so the texts Chat and 2 give 2, and
        // a lone Chat gives an empty string.
        texts.remove("Chat");
        return texts.isEmpty() ? "" : texts.get(0);
    }
}

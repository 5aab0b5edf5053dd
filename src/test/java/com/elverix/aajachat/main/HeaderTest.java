package com.elverix.aajachat.main;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.aajachat.AppHarness;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The main screen's header: chat state and the friend-request poll (its badge: FriendRequestsTest). */
public class HeaderTest extends AppHarness {

    private static final String STATE = "com.elverix.aajachat.websocket_state_change";

    private static void sendChatState(int state) {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(STATE).putExtra("websocket_state", state));
        idle();
    }

    private static int requests() {
        return server().hits("/v1/user/getfriendrequest");
    }

    /** Lets the main looper's clock (which also times the poll) run for the given seconds. */
    private static void idleSeconds(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            idle();
            if (i % 10 == 0) Thread.sleep(20);
        }
    }

    @Test
    public void headerFollowsTheChatConnection() throws Exception {
        signIn("+62", "8120000003");
        Activity main = launch();
        ViewGroup header = (ViewGroup) Ui.header(main);
        View spinner = header.getChildAt(header.getChildCount() - 1);
        // Before any change of the connection: the plain title.
        assertEquals("AajaChat", texts(header).get(0));
        assertFalse(spinner.isShown());

        // Connecting again shows the spinner; losing the connection says so in the title.
        sendChatState(3);
        assertTrue(spinner.isShown());
        sendChatState(2);
        assertEquals("AajaChat(Not connected)", texts(header).get(0));
        sendChatState(1);
        assertEquals("AajaChat", texts(header).get(0));
    }

    @Test
    public void pollRunsOnlyWhileSignedInAndShownAndReceiversAreNotAddedAgain() throws Exception {
        freshProcess();
        int before = requests();
        Activity main = launch();
        int receivers = receivers();
        idleSeconds(6);
        assertEquals("a guest's header asks nothing", before, requests());

        // Signing in happens on other screens: the header waits until it is shown again.
        getInstrumentation().callActivityOnPause(main);
        signIn("+62", "8120000003");
        idleSeconds(8);
        assertEquals(before, requests());
        getInstrumentation().callActivityOnResume(main);
        idleSeconds(10);
        assertTrue(requests() > before + 1);

        getInstrumentation().callActivityOnPause(main);
        idleSeconds(1);
        int paused = requests();
        idleSeconds(12);
        assertEquals(paused, requests());

        for (int i = 0; i < 3; i++) {
            getInstrumentation().callActivityOnResume(main);
            getInstrumentation().callActivityOnPause(main);
        }
        getInstrumentation().callActivityOnResume(main);
        idleSeconds(4);
        assertTrue(requests() > paused);
        assertEquals(receivers, receivers());
    }

    /** Drops the local receivers earlier tests' screens left registered, as a new process has none. */
    private static void freshProcess() throws Exception {
        for (String name : new String[] {"mActions", "mReceivers"}) ((Map<?, ?>) field(name)).clear();
    }

    /** How many receivers the app's local broadcasts have for the chat state. */
    private static int receivers() throws Exception {
        List<?> records = ((Map<String, List<?>>) field("mActions")).get(STATE);
        return records == null ? 0 : records.size();
    }

    private static Object field(String name) throws Exception {
        Field field = LocalBroadcastManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(LocalBroadcastManager.getInstance(app()));
    }
}

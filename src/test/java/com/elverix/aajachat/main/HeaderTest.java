package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.friendrequest.FriendRequestActivity;
import com.elverix.aajachat.business.login.verify.LoginVerifyActivity;
import com.elverix.aajachat.business.main.chat.UnreadBadgeView;
import com.elverix.aajachat.business.taskcenter.TaskCenterActivity;
import com.elverix.aajachat.common.ui.BalanceView;
import com.elverix.aajachat.common.user.account.AccountManager2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 6: the main screen's header: chat state, points pill, friend-request badge and its poll. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeaderTest {

    private static final String FRIEND_REQUESTS = "/v1/user/getfriendrequest";

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    /** Asha (India, two friend requests waiting) types the code the server texted her. */
    static void signInAsha() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginVerifyActivity.class)
                .putExtra("country_code", "+91").putExtra("phone_number", "9000000001").putExtra("login_source", 100);
        int sent = AppHarness.server().hits("/v1/user/sendverifycode");
        String old = AppHarness.server().sentCode("91-9000000001");
        Activity verify = Robolectric.buildActivity(LoginVerifyActivity.class, intent).setup().get();
        AppHarness.waitFor("the code", () -> AppHarness.server().hits("/v1/user/sendverifycode") > sent
                && AppHarness.server().sentCode("91-9000000001") != null && !AppHarness.server().sentCode("91-9000000001").equals(old));
        Ui.all(Ui.root(verify), EditText.class).get(0).setText(AppHarness.server().sentCode("91-9000000001"));
        Thread.sleep(510);
        Ui.tap(Ui.root(verify), "NEXT");
        AppHarness.waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn());
    }

    static void sendChatState(int state) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.elverix.aajachat.websocket_state_change").putExtra("websocket_state", state));
        AppHarness.idle();
    }

    static int requests() {
        return AppHarness.server().hits(FRIEND_REQUESTS);
    }

    /** Lets the main looper's clock (which also times the poll) run for the given seconds. */
    static void idleSeconds(int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            AppHarness.idle();
            if (i % 10 == 0) Thread.sleep(20);
        }
    }

    @Test
    public void headerFollowsTheChatConnection() throws Exception {
        AppHarness.signIn("+62", "8120000003");
        Activity main = AppHarness.launch();
        ViewGroup header = (ViewGroup) Ui.header(main);
        View spinner = header.getChildAt(header.getChildCount() - 1);
        // Before any change of the connection: the plain title.
        assertEquals("AajaChat", AppHarness.texts(header).get(0));
        assertFalse(spinner.isShown());

        // Connecting again shows the spinner; losing the connection says so in the title.
        sendChatState(3);
        assertTrue(spinner.isShown());
        sendChatState(2);
        assertEquals("AajaChat(Not connected)", AppHarness.texts(header).get(0));
        sendChatState(1);
        assertEquals("AajaChat", AppHarness.texts(header).get(0));
    }

    @Test
    public void pointsPillShowsThePointsAndOpensTheTaskCenter() throws Exception {
        Activity main = AppHarness.launch();
        Ui.closeDialogs();
        BalanceView pill = Ui.all(Ui.header(main), BalanceView.class).get(0);
        assertTrue(AppHarness.texts(pill).contains("3"));
        pill.performClick();
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendRequestBadgeCountsNewRequestsAndOpensThem() throws Exception {
        signInAsha();
        Activity main = AppHarness.launch();
        UnreadBadgeView badge = Ui.all(Ui.header(main), UnreadBadgeView.class).get(0);
        AppHarness.waitFor("the badge", () -> AppHarness.texts(badge).contains("2"));
        assertTrue(Ui.tabs(main).contains("2"));

        badge.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendRequestActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, ((List<?>) list.getSerializableExtra("friend_request_bean_list")).size());
        assertTrue(AppHarness.texts(badge).isEmpty());
        assertFalse(Ui.tabs(main).contains("2"));
    }

    @Test
    public void pollRunsOnlyWhileSignedInAndShownAndReceiversAreNotAddedAgain() throws Exception {
        freshProcess();
        int before = requests();
        Activity main = AppHarness.launch();
        int receivers = receivers("com.elverix.aajachat.websocket_state_change");
        idleSeconds(6);
        assertEquals("a guest's header asks nothing", before, requests());

        // Signing in happens on other screens: the header waits until it is shown again.
        getInstrumentation().callActivityOnPause(main);
        AppHarness.signIn("+62", "8120000003");
        idleSeconds(8);
        assertEquals(before, requests());
        getInstrumentation().callActivityOnResume(main);
        idleSeconds(10);
        int shown = requests();
        assertTrue(shown > before + 1);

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
        assertEquals(receivers, receivers("com.elverix.aajachat.websocket_state_change"));
    }

    /** Drops the local receivers earlier tests' screens left registered, as a new process has none. */
    static void freshProcess() throws Exception {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        for (String name : new String[] {"mActions", "mReceivers"}) {
            java.lang.reflect.Field field = LocalBroadcastManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(manager)).clear();
        }
    }

    /** How many receivers the app's local broadcasts have for the action. */
    static int receivers(String action) throws Exception {
        java.lang.reflect.Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((java.util.Map<String, List<?>>) actions.get(
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        return records == null ? 0 : records.size();
    }
}

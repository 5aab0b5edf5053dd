package com.elverix.aajachat.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.lockapp.LockAppActivity;
import com.elverix.aajachat.business.main.MainActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.aajachat.taskcenter.Steps;
import com.uc.videomaker.common.TimeFormatter;
import com.uc.videomaker.common.prefs.PrefsUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/** The ticket rewards and prompts that come on a resume of a main-type screen, and on back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RewardsTest {

    private static final String GROUP = "Bollywood Songs Club";   // a WhatsApp group of the first list

    private final TimeZone zone = TimeZone.getDefault();
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Starts the app; once the first-install tickets are in, waits for the first list. */
    private ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Steps.waitTickets(3);
        AppHarness.waitFor("the first list", () -> Steps.text(main.get().getWindow().getDecorView(), GROUP) != null);
        return main;
    }

    @Test
    public void firstInstallGrantsTheNewUserTicketsThroughTheirDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Steps.waitDialog(app.getString(R.string.dialog_new_user_rewards_desc, 3, 300, 3));
        Steps.waitTickets(3);
    }

    @Test
    public void aNewDayGrantsTheDailyTicketsResettingTheBalanceToThree() throws Exception {
        ActivityController<MainActivity> main = start();
        UserManager.getInstance().setPoints(7);
        Steps.nextDay();
        UserManager.getInstance().init();    // the app's next start, on the next day
        main.pause().resume();
        Steps.waitDialog(app.getString(R.string.dialog_daily_new_rewards_desc));
        Steps.waitTickets(3);
    }

    @Test
    public void afterAWhatsAppJoinTheNextResumeAsksAndLeadsToTheLockApp() throws Exception {
        Steps.install("com.whatsapp");
        ActivityController<MainActivity> main = start();
        Steps.tap(main.get(), GROUP);
        Steps.tapDialog(app.getString(R.string.join_chat));
        Steps.waitTickets(2);
        assertEquals("https://chat.whatsapp.com/BwSongs01", String.valueOf(Steps.started(null).getData()));

        main.pause().resume();    // back from WhatsApp
        Steps.waitDialog("Have you joined the group successfully?");
        Steps.tapDialog("No");
        Steps.waitTickets(3);     // the share prompt's ticket
        Intent lock = Steps.started(LockAppActivity.class);
        assertEquals(2, lock.getIntExtra("group_info_source", -1));
        assertEquals(GROUP, ((GroupBean) lock.getSerializableExtra("group_bean")).mGroupName);
    }

    @Test
    public void afterAShareTheNextResumeGivesTheShareBonus() throws Exception {
        Steps.install("com.whatsapp");
        ActivityController<MainActivity> main = start();
        Steps.tap(main.get(), GROUP);
        Steps.tapDialog(app.getString(R.string.share_to_get_tickets));
        assertEquals(Intent.ACTION_SEND, Steps.started(null).getAction());

        main.pause().resume();    // back from WhatsApp
        AppHarness.waitFor("the share bonus ticket", () -> UserManager.getInstance().getPoints() == 4);
        assertEquals(2, PrefsUtil.getInt(app, "daily_task_share_state_" + TimeFormatter.getDateKey(), 0));
        Steps.waitDialog(GROUP);  // the group's sheet again, to join it now
    }

    @Test
    public void backPressOffersTheRecallGroupOncePerDay() throws Exception {
        Steps.install("com.whatsapp");
        ActivityController<MainActivity> main = start();
        main.get().onBackPressed();
        Steps.waitDialog(app.getString(R.string.dialog_daily_back_title));
        assertTrue(Steps.dialogTexts().contains(GROUP));    // the group /v1/chat/recall names
        Steps.tapDialog("JOIN CHAT");
        Steps.waitTickets(2);
        assertEquals("https://chat.whatsapp.com/BwSongs01", String.valueOf(Steps.started(null).getData()));

        main.get().onBackPressed();   // answered today: back goes on to the exit toast
        AppHarness.idle();
        assertEquals(null, Steps.dialog());
    }

    @Test
    public void backPressWithNoTicketsGivesOneThenRemindsOnce() throws Exception {
        ActivityController<MainActivity> main = start();
        AppHarness.waitFor("the recall group", () -> {
            UserManager.getInstance().setPoints(0);
            main.get().onBackPressed();
            return Steps.dialog() != null;
        });
        assertTrue(Steps.dialogTexts().contains(app.getString(R.string.dialog_daily_back_rewards_desc, 1)));
        Steps.tapDialog(app.getString(R.string.get_it));
        AppHarness.idle();
        assertEquals(1, UserManager.getInstance().getPoints());

        UserManager.getInstance().setPoints(0);
        main.get().onBackPressed();
        Steps.waitDialog(app.getString(R.string.dialog_daily_back_remind_desc));
        Steps.tapDialog(app.getString(R.string.get_it));
        main.get().onBackPressed();
        AppHarness.idle();
        assertEquals(null, Steps.dialog());
    }
}

/*
 * Exercises the ticket rewards and prompts around MainActivity: the first-install and daily
 * grants, the prompts that follow a resume after leaving for a group join or a share, and the
 * dialogs a back press brings up. Most tests go through startApp, which waits for the three
 * first-install tickets and the first group list. Every later balance check therefore starts from
 * a known 3. Steps changes the default time zone to move the date, and restoreZone undoes that
 * after each test.
 */
package com.elverix.aajachat.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The ticket rewards and prompts that come on a resume of a main-type screen, and on back. */
public class RewardsTest extends AppHarness {

    /**
     * The group the tests tap and search dialogs for. startApp treats its appearance on screen as
     * the list having loaded.
     */
    private static final String GROUP = "Bollywood Songs Club";   // a WhatsApp group of the first list

    /**
     * Captured when the test instance is built, before any step replaces the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Starts the app; once the first-install tickets are in, waits for the first list. */
    private static ActivityController<MainActivity> startApp() throws Exception {
        // setup() runs create, start and resume, so the first-install reward flow begins straight
        // away.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The three tickets must be in and their dialog closed before the list check. Otherwise
        // the later ticket counts would start from an unsettled balance.
        Steps.waitTickets(3);
        waitFor("the first list", () -> findOrNull(root(main.get()), GROUP) != null);
        return main;
    }

    /**
     * Formats a string resource with the same arguments the app uses, so expected dialog texts
     * match what it renders.
     */
    private static String string(int id, Object... args) {
        return app().getString(id, args);
    }

    @Test
    public void firstInstallGrantsTheNewUserTicketsThroughTheirDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The arguments 3, 300 and 3 must match those the app formats into its dialog, or the wait
        // never finds the text.
        waitDialog(string(R.string.dialog_new_user_rewards_desc, 3, 300, 3));
        Steps.waitTickets(3);
    }

    @Test
    public void aNewDayGrantsTheDailyTicketsResettingTheBalanceToThree() throws Exception {
        ActivityController<MainActivity> main = startApp();
        // Setting 7 first shows that the daily grant resets the balance rather than adding to it:
        // 7 drops back to 3.
        UserManager.getInstance().setPoints(7);
        Steps.nextDay();
        // init() reads the date moved on by nextDay. The pause and resume that follow trigger the
        // resume-time reward check.
        UserManager.getInstance().init();    // the app's next start, on the next day
        main.pause().resume();
        waitDialog(string(R.string.dialog_daily_new_rewards_desc));
        Steps.waitTickets(3);
    }

    /** Also the lock app screen: opened after a join. */
    @Test
    public void afterAWhatsAppJoinTheNextResumeAsksAndLeadsToTheLockApp() throws Exception {
        install("com.whatsapp");
        ActivityController<MainActivity> main = startApp();
        tap(main.get(), GROUP);
        tapDialog(string(R.string.join_chat));
        // Joining costs one ticket, taking the balance from 3 to 2, and sends a view intent to the
        // group's invite link.
        Steps.waitTickets(2);
        assertEquals("https://chat.whatsapp.com/BwSongs01", String.valueOf(started(null).getData()));

        main.pause().resume();    // back from WhatsApp
        waitDialog("Have you joined the group successfully?");
        // Answering No leads on to the share prompt; its ticket brings the balance back from 2 to
        // 3 before LockAppActivity is started.
        tapDialog("No");
        Steps.waitTickets(3);     // the share prompt's ticket
        Intent intent = started(LockAppActivity.class);
        // Source 2 marks the lock app as opened from this prompt. TaskCenterTest expects 3 when
        // the task center opens it.
        assertEquals(2, intent.getIntExtra("group_info_source", -1));
        assertEquals(GROUP, ((GroupBean) intent.getSerializableExtra("group_bean")).mGroupName);
        // the lock app shows the group's join progress and the lessons
        Activity lock = start(LockAppActivity.class, intent);
        List<String> texts = screenTexts(lock);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Join Chat", GROUP, "Speed Up",
                string(R.string.lesson_step1_hint_title), string(R.string.lesson_step2_hint_title))));
        // The text two places before Speed Up must be a progress percentage, such as 40% Complete.
        assertTrue(texts.toString(), texts.get(texts.indexOf("Speed Up") - 2).matches("\\d+% Complete"));
    }

    @Test
    public void afterAShareTheNextResumeGivesTheShareBonus() throws Exception {
        install("com.whatsapp");
        ActivityController<MainActivity> main = startApp();
        tap(main.get(), GROUP);
        tapDialog(string(R.string.share_to_get_tickets));
        assertEquals(Intent.ACTION_SEND, started(null).getAction());

        main.pause().resume();    // back from WhatsApp
        // The share bonus is one ticket, so 3 becomes 4. The poll is needed because the grant
        // comes after the resume.
        waitFor("the share bonus ticket", () -> UserManager.getInstance().getPoints() == 4);
        // After the bonus, the share state stored under today's date key has moved on to 2.
        assertEquals(2, PrefsUtil.getInt(app(), "daily_task_share_state_" + TimeFormatter.getDateKey(), 0));
        waitDialog(GROUP);  // the group's sheet again, to join it now
    }

    @Test
    public void backPressOffersTheRecallGroupOncePerDay() throws Exception {
        install("com.whatsapp");
        ActivityController<MainActivity> main = startApp();
        main.get().onBackPressed();
        waitDialog(string(R.string.dialog_daily_back_title));
        assertTrue(dialogTexts().contains(GROUP));    // the group /v1/chat/recall names
        tapDialog("JOIN CHAT");
        Steps.waitTickets(2);
        assertEquals("https://chat.whatsapp.com/BwSongs01", String.valueOf(started(null).getData()));

        // The recall prompt was answered today, so this back press shows no dialog once idle() has
        // run.
        main.get().onBackPressed();   // answered today: back goes on to the exit toast
        idle();
        assertNull(dialog());
    }

    @Test
    public void backPressWithNoTicketsGivesOneThenRemindsOnce() throws Exception {
        ActivityController<MainActivity> main = startApp();
        // Zeroing the balance and pressing back are repeated inside the wait because the recall
        // group may not have arrived yet. The loop stops as soon as a dialog appears.
        waitFor("the recall group", () -> {
            UserManager.getInstance().setPoints(0);
            main.get().onBackPressed();
            return dialog() != null;
        });
        // With zero tickets, the back dialog offers one ticket; taking it sets the balance to
        // exactly 1.
        assertTrue(dialogTexts().contains(string(R.string.dialog_daily_back_rewards_desc, 1)));
        tapDialog(string(R.string.get_it));
        idle();
        assertEquals(1, UserManager.getInstance().getPoints());

        // A second press at zero shows the reminder text instead of another grant. After that,
        // back brings up no dialog.
        UserManager.getInstance().setPoints(0);
        main.get().onBackPressed();
        waitDialog(string(R.string.dialog_daily_back_remind_desc));
        tapDialog(string(R.string.get_it));
        main.get().onBackPressed();
        idle();
        assertNull(dialog());
    }
}

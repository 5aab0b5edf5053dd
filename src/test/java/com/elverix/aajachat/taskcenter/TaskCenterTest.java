/*
 * Walks the task center, opened from the main screen's points pill, through its rows: the balance
 * and the countdown to 09:00, joining groups with a calendar reminder, sharing, watching an ad,
 * the lock app helper, installing a game, registering and paying. Each test starts from the three
 * first-install tickets, so each collect is checked as a step up from 3. Tests that need to come
 * back from another app use centerController, which keeps the ActivityController so they can pause
 * and resume. CalendarProvider stands in for the calendar provider and records the rows the app
 * inserts, table by table.
 */
package com.elverix.aajachat.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.lockapp.LockAppActivity;
import com.elverix.aajachat.business.taskcenter.TaskCenterActivity;
import com.elverix.aajachat.business.taskcenter.TaskCenterUtils;
import com.elverix.aajachat.business.taskcenter.action.TaskCounter;
import com.elverix.aajachat.common.ui.BalanceView;
import com.elverix.aajachat.common.user.UserManager;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** The task center, from the points pill of the main screen: balance, daily, advanced and pay rows. */
public class TaskCenterTest extends AppHarness {

    /**
     * The default zone, saved so restoreZone can undo setLocalTime after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Starts the app (the first-install tickets are granted), taps the points pill, which shows them. */
    private static Activity openTaskCenter() throws Exception {
        // Waits for the three tickets, checks the pill shows 3, then clicks it and returns the
        // TaskCenterActivity it starts.
        Activity main = launch();
        Steps.waitTickets(3);
        BalanceView pill = first(root(main), BalanceView.class);
        assertTrue(texts(pill).contains("3"));
        pill.performClick();
        return next(TaskCenterActivity.class);
    }

    /**
     * Formats a string resource the same way the app does, so expected row and toast texts match.
     */
    private static String string(int id, Object... args) {
        return app().getString(id, args);
    }

    @Test
    public void pointsPillShowsThePointsAndOpensTaskCenterWithBalanceAndCountdownToNine() throws Exception {
        // At 08:00 local time the countdown to nine starts at about one hour.
        Steps.setLocalTime(0, 8, 0, 0);
        Activity center = openTaskCenter();
        // The countdown text is filled in after the screen opens, so the test polls for the hint
        // followed by a space.
        waitFor("the countdown", () -> findOrNull(root(center), string(R.string.task_center_recovery_hint) + " ") != null);
        List<String> texts = screenTexts(center);
        // The balance is the text right after the screen's title.
        assertEquals("3", texts.get(texts.indexOf(string(R.string.task_center_title)) + 1));
        String hint = find(root(center), string(R.string.task_center_recovery_hint)).getText().toString();
        // Accepts the full hour or a value in the minute below it, since the countdown may tick
        // down before it is read.
        assertTrue(hint, hint.matches(".* at (59:\\d\\d|01:00:00)"));
    }

    @Test
    public void joinGroupTaskCollectsThenSetsTheDailyCalendarReminderOnce() throws Exception {
        // Registered under the calendar authority, so the app's calendar writes land in this
        // recorder.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // Three joins are counted before the center opens, so the row already offers Collect.
        for (int i = 0; i < 3; i++) TaskCounter.countJoinGroup();   // three WhatsApp joins from group sheets
        Activity center = openTaskCenter();
        assertEquals(List.of(string(R.string.task_join_group_desc, 3), string(R.string.collect)), Steps.row(center, "Join 3 groups"));

        tap(center, "Join 3 groups");
        // Collecting adds one ticket, taking the balance from 3 to 4, and turns the row's button
        // into Remind.
        Steps.waitTickets(4);
        assertEquals(string(R.string.remind), Steps.row(center, "Join 3 groups").get(1));

        tap(center, "Join 3 groups");
        tapDialog("Yes");
        // The app asks for both calendar permissions together, and granting them lets the reminder
        // be written.
        ShadowActivity.PermissionsRequest asked = allowPermissions(center);
        assertEquals(List.of(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), List.of(asked.requestedPermissions));
        assertEquals(string(R.string.remind_set_success), toast());
        // The event repeats daily, starts at the next 09:00 (compared in whole seconds) and has a
        // reminder five minutes before.
        ContentValues event = calendar.tables.get("events").get(0);
        assertEquals("AajaChat", event.getAsString("title"));
        assertEquals("FREQ=DAILY", event.getAsString("rrule"));
        assertEquals(TaskCenterUtils.getNextNineAm() / 1000, event.getAsLong("dtstart") / 1000);
        assertEquals(5, (int) calendar.tables.get("reminders").get(0).getAsInteger("minutes"));

        // A third tap only shows the already-set toast; the events table still holds a single row.
        tap(center, "Join 3 groups");
        idle();
        assertEquals(string(R.string.remind_already_set), toast());
        assertEquals(1, calendar.tables.get("events").size());
    }

    @Test
    public void shareTaskSharesToWhatsAppThenCollectsATicket() throws Exception {
        install("com.whatsapp");
        ActivityController<TaskCenterActivity> center = centerController();
        tap(center.get(), string(R.string.task_invite_friends_desc));
        Intent share = started(null);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // Coming back from the share intent turns the row to Collect. The pause and resume stand
        // in for returning from the other app.
        center.pause().resume();    // back from WhatsApp
        assertEquals(string(R.string.collect), Steps.row(center.get(), string(R.string.task_invite_friends_desc)).get(1));

        tap(center.get(), string(R.string.task_invite_friends_desc));
        Steps.waitTickets(4);
        // After collecting, the button goes back to showing a +1 reward.
        assertTrue(Steps.row(center.get(), string(R.string.task_invite_friends_desc)).get(1).startsWith("+1"));
    }

    @Test
    public void watchAdStaysAtDoWithTheLoadingToastWhileNoAdFills() throws Exception {
        Activity center = openTaskCenter();
        // With no ad filled, the tap shows the loading toast, the row stays at +1 and the balance
        // stays at 3.
        tap(center, string(R.string.task_watch_ad_desc));
        idle();
        assertEquals(string(R.string.task_center_ad_loading_tips), toast());
        assertTrue(Steps.row(center, string(R.string.task_watch_ad_desc)).get(1).startsWith("+1"));
        assertEquals(3, UserManager.getInstance().getPoints());
    }

    @Test
    public void rewardedAdLoadedByTheCenterMovesWatchAdToCollect() throws Exception {
        // Makes the next ad load fill, so the center's own load during init has an ad ready.
        RewardedVideoAd.rewardNextShowForTest();
        Activity center = openTaskCenter();     // its init() loads the ad, which fills for this test
        tap(center, string(R.string.task_watch_ad_desc));
        assertEquals(string(R.string.collect), Steps.row(center, string(R.string.task_watch_ad_desc)).get(1));
        tap(center, string(R.string.task_watch_ad_desc));
        Steps.waitTickets(4);
        assertTrue(Steps.row(center, string(R.string.task_watch_ad_desc)).get(1).startsWith("+1"));
    }

    @Test
    public void lockAppTaskOpensTheJoinHelperThenCollectsAndHides() throws Exception {
        ActivityController<TaskCenterActivity> center = centerController();
        tap(center.get(), string(R.string.task_lock_app_desc));
        // Source 3 marks the lock app as opened from the task center.
        Intent lock = started(LockAppActivity.class);
        assertEquals(3, lock.getIntExtra("group_info_source", -1));
        center.pause().resume();
        idle();
        assertEquals(string(R.string.collect), Steps.row(center.get(), string(R.string.task_lock_app_desc)).get(1));
        tap(center.get(), string(R.string.task_lock_app_desc));
        Steps.waitTickets(4);
        // Once its ticket is collected, the next resume removes the lock app row entirely.
        center.pause().resume();
        idle();
        assertNull(findOrNull(root(center.get()), string(R.string.task_lock_app_desc)));
    }

    @Test
    public void installGameTaskOpensTheStoreAndPaysFiveOnceInstalled() throws Exception {
        // A store activity that handles https links must exist, or the game link would have
        // nowhere to resolve.
        Steps.installStore();
        ActivityController<TaskCenterActivity> center = centerController();
        tap(center.get(), string(R.string.task_dwonload_game_desc));
        Intent store = started(null);
        assertTrue(String.valueOf(store.getData()), String.valueOf(store.getData()).contains("id=com.uc.gluon"));
        // The package is installed before the resume, so the check on resume finds it. Collecting
        // then pays five: 3 becomes 8.
        install("com.uc.gluon");
        center.pause().resume();
        idle();
        tap(center.get(), string(R.string.task_dwonload_game_desc));
        Steps.waitTickets(8);
    }

    @Test
    public void registerTaskPaysANewUserThreeTicketsOnceSignedIn() throws Exception {
        launch();
        Steps.waitTickets(3);
        // Signing in with a new number grants another welcome that resets the balance to 3. The
        // register row then pays three more, for 6.
        signIn("+62", "8127000001");     // a new phone: a new user
        Steps.waitTickets(3);
        Activity center = start(TaskCenterActivity.class, new Intent(app(), TaskCenterActivity.class));
        assertEquals(string(R.string.collect), Steps.row(center, string(R.string.task_register)).get(1));
        tap(center, string(R.string.task_register));
        Steps.waitTickets(6);
        // After collecting, the register row reads Complete instead of offering the reward again.
        assertEquals(string(R.string.complete), Steps.row(center, string(R.string.task_register)).get(1));
    }

    @Test
    public void payRowShowsTheDevelopingDialog() throws Exception {
        Activity center = openTaskCenter();
        tap(center, string(R.string.task_pay_1000_desc));
        // The pay row only shows a developing dialog with a single button, and the balance stays
        // at 3.
        assertEquals(List.of(string(R.string.is_developing), string(R.string.get_it)), dialogTexts());
        tapDialog(string(R.string.get_it));
        assertNull(dialog());
        assertEquals(3, UserManager.getInstance().getPoints());
    }

    /**
     * Builds the center through a controller, so tests can pause and resume it. idle() runs the
     * work queued by setup.
     */
    private ActivityController<TaskCenterActivity> centerController() throws Exception {
        launch();
        Steps.waitTickets(3);
        ActivityController<TaskCenterActivity> center =
                Robolectric.buildActivity(TaskCenterActivity.class).setup();
        idle();
        return center;
    }

    /** A calendar provider for the test: the rows inserted per table (calendars, events, reminders). */
    public static class CalendarProvider extends ContentProvider {
        final Map<String, List<ContentValues>> tables = new HashMap<>();

        /**
         * Creates a table's list the first time it is touched, so an unseen table reads as empty
         * instead of failing.
         */
        private List<ContentValues> rows(Uri uri) {
            String table = uri.getPathSegments().get(0);
            if (!tables.containsKey(table)) tables.put(table, new ArrayList<ContentValues>());
            return tables.get(table);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one _id row per stored row, numbered from 1. An empty table gives an empty
            // cursor, so the app sees no existing calendar.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            for (int i = 1; i <= rows(uri).size(); i++) cursor.addRow(new Object[]{i});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows(uri).add(values);
            // The new row's id is the table size after the insert, so the first event gets /1.
            return ContentUris.withAppendedId(uri, rows(uri).size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows, so the recorded tables only
            // ever grow.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Checks the day rules under the daily tasks. Daily state, such as the share task, resets when the
 * date changes, while once-only state, such as the lock app task, is kept. The day turns over at
 * 09:00 local time, not at midnight. Steps.setLocalTime sets the time of day by replacing the
 * default zone, and its day argument moves away from dates stored earlier; restoreZone puts the
 * original zone back after each test. The second test also counts the local daily_count_down
 * broadcasts to see each turnover.
 */
package com.elverix.aajachat.taskcenter;

import static com.elverix.aajachat.business.taskcenter.TaskStatus.NORMAL;
import static com.elverix.aajachat.business.taskcenter.TaskStatus.RECEIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.taskcenter.TaskCenterUtils;
import com.elverix.aajachat.business.taskcenter.action.TaskCounter;
import com.elverix.aajachat.business.taskcenter.tasks.TaskStateStore;
import com.elverix.aajachat.common.user.UserManager;
import com.uc.videomaker.common.TimeFormatter;

import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The rules under the daily jobs: task state per day or once, and the 09:00 day. */
public class DailyRulesTest extends AppHarness {

    /**
     * The zone at construction, so restoreZone can undo every setLocalTime call.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dailyTasksStartOverEachDayWhileAdvancedTasksAreKept() {
        // At noon and then 23:59 on the same day the share state stays RECEIVE. At noon the next
        // day it is NORMAL, while the lock app state is still RECEIVE.
        Steps.setLocalTime(5, 12, 0, 0);
        TaskCounter.incrementShareState();
        TaskStateStore.incrementLockAppState();
        Steps.setLocalTime(5, 23, 59, 0);
        assertEquals(RECEIVE, TaskCounter.getShareState());
        Steps.setLocalTime(6, 12, 0, 0);
        assertEquals(NORMAL, TaskCounter.getShareState());
        assertEquals(RECEIVE, TaskStateStore.getLockAppState());
    }

    /**
     * The local date, moved by daysOn days, in yyyyMMdd form under the current default zone; for
     * example -1 gives yesterday.
     */
    private static String localDate(int daysOn) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysOn);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    @Test
    public void everyDailyCounterFlagAndGrantTurnsOverAtNineNotAtMidnight() throws Exception {
        Activity main = launch();
        Steps.waitTickets(3);
        List<String> turns = new ArrayList<>();
        // Collects each turnover broadcast. Exactly one must arrive at 09:00, and none after it on
        // the same day.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                turns.add(intent.getAction());
            }
        }, new IntentFilter("com.elverix_aajachat.daily_count_down"));

        Steps.setLocalTime(3, 8, 59, 30);
        // At 08:59:30 the date key still belongs to the previous day.
        assertEquals(localDate(-1), TimeFormatter.getDateKey());
        // The seconds to 09:00, rounded up by adding 999 ms, are about 30. The delta of 2 covers
        // the time spent since the zone was set.
        assertEquals(30, (TaskCenterUtils.getNextNineAm() - System.currentTimeMillis() + 999) / 1000, 2);
        // Every daily marker is set before nine: the share state, the join count, the reminder
        // flag, the back prompt flag and one upgrade show at frequency 0.
        UserManager.getInstance().init();     // a start at 08:59 takes that day's grant
        TaskCounter.incrementShareState();
        TaskCounter.countJoinGroup();
        TaskCenterUtils.markRemindSet();
        UserManager.getInstance().markBackPricePrompted();
        assertEquals(1, Steps.upgradeShows(0, 1));

        // At 08:59:50, still before nine, every marker holds, and both the prompt and the upgrade
        // offer stay suppressed.
        Steps.setLocalTime(3, 8, 59, 50);
        idle();
        assertEquals(RECEIVE, TaskCounter.getShareState());
        assertEquals(1, TaskCounter.getJoinGroupCount());
        assertTrue(TaskCenterUtils.isRemindSet());
        assertFalse(UserManager.getInstance().tryShowPrompt(main));
        assertEquals(0, Steps.upgradeShows(0, 1));

        // The balance is zeroed so the 09:00 grant shows up as a jump to exactly 3.
        UserManager.getInstance().setPoints(0);
        // At 09:00:30 the date key turns to today, the grant arrives, a single broadcast comes and
        // every marker resets.
        Steps.setLocalTime(3, 9, 0, 30);
        assertEquals(localDate(0), TimeFormatter.getDateKey());
        waitFor("the 09:00 grant", () -> UserManager.getInstance().getPoints() == 3);
        assertEquals(1, turns.size());
        assertEquals(NORMAL, TaskCounter.getShareState());
        assertEquals(0, TaskCounter.getJoinGroupCount());
        assertFalse(TaskCenterUtils.isRemindSet());
        assertEquals(1, Steps.upgradeShows(0, 1));
        // The recall prompt may still be waiting for its group, so showing it is retried until it
        // succeeds.
        waitFor("the recall group", () -> UserManager.getInstance().tryShowPrompt(main));

        // With the balance at 1 and twenty idle passes, a second grant or broadcast on the same
        // day would show up here.
        UserManager.getInstance().setPoints(1);
        for (int i = 0; i < 20; i++) idle();
        assertEquals("granted once a day", 1, UserManager.getInstance().getPoints());
        assertEquals(1, turns.size());
    }
}

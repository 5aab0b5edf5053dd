/*
 * Checks the ongoing notification posted under id 1. At start it shows the idle title and
 * description and opens LockAppActivity. After a join is queued it counts down and retries, and
 * finally posts a "full" notice whose intent carries the group back to the lock screen. The
 * notifier runs on the looper of ThreadUtils' background handler, which runPoolOne reaches by
 * reflection and advances in simulated time; Steps.waitTickets gates each phase of the join.
 */
package com.elverix.aajachat.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.lockapp.LockAppActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.taskcenter.Steps;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The ongoing notification: idle at start, the queued join in turn, and the "full" notice. */
public class ResidentNotificationTest extends AppHarness {

    private static final String GROUP = "Bollywood Songs Club";

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<String> idleTexts() {
        // The two idle strings are read from resources, so the comparison follows whatever text
        // the app defines.
        return List.of(app().getString(R.string.resident_notification_title), app().getString(R.string.resident_notification_desc));
    }

    /** Lets the app's background thread (pool 1, where the notifier turns) run for the time. */
    private static void runPoolOne(Duration time) throws Exception {
        // backgroundHandler is a private static field, so get(null) reads it without an instance.
        Field handler = ThreadUtils.class.getDeclaredField("backgroundHandler");
        handler.setAccessible(true);
        Looper looper = ((Handler) handler.get(null)).getLooper();
        // idleFor advances that looper's clock and runs the messages that come due, without
        // waiting in real time.
        shadowOf(looper).idleFor(time);
    }

    @Test
    public void ongoingNotificationShowsFromTheStartAndOpensTheLockApp() {
        // The resident notification is expected under id 1 without any action by the test.
        Notification resident = shadowOf(manager()).getNotification(1);
        assertNotNull(resident);
        // FLAG_ONGOING_EVENT must be set in the flags bitmask.
        assertTrue((resident.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(idleTexts(), notificationTexts(resident));
        assertEquals(LockAppActivity.class.getName(), shadowOf(resident.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aQueuedJoinTurnsInTheNotificationAndEndsFullOpeningTheLockAppWithTheGroup() throws Exception {
        // WhatsApp is installed first so the queued join has a WhatsApp app to work with.
        install("com.whatsapp");
        Activity main = launch();
        Steps.waitTickets(3);
        waitFor("the first list", () -> findOrNull(root(main), GROUP) != null);
        tap(main, GROUP);
        tapDialog(app().getString(R.string.join_chat));
        Steps.waitTickets(2);

        runPoolOne(Duration.ofSeconds(2));    // counts 5, 4, 3 down a second apart
        assertEquals(List.of("Joining " + GROUP + " WhatsApp group", "After 3 seconds, we'll try to add you in"),
                notificationTexts(shadowOf(manager()).getNotification(1)));
        // Takes a baseline layout size after the first few ticks; the final check compares later
        // posts against it.
        int layoutSize = layoutSize(shadowOf(manager()).getNotification(1));

        runPoolOne(Duration.ofHours(1).plusMinutes(2));     // 450 tries, 8 s each
        Notification full = null;
        // Scans every posted notification for the full notice, keeping the last one whose texts
        // name the group as full.
        for (Notification n : shadowOf(manager()).getAllNotifications()) {
            if (notificationTexts(n).contains(GROUP + " is full!")) full = n;
        }
        assertNotNull(full);
        Intent lock = shadowOf(full.contentIntent).getSavedIntent();
        // The -1 default makes a missing group_info_source extra fail the check against 1.
        assertEquals(1, lock.getIntExtra("group_info_source", -1));
        assertEquals(GROUP, ((GroupBean) lock.getSerializableExtra("group_bean")).mGroupName);

        start(LockAppActivity.class, lock);
        waitDialog(GROUP);    // its join sheet, to try again
        runPoolOne(Duration.ofSeconds(10));
        assertEquals(idleTexts(), notificationTexts(shadowOf(manager()).getNotification(1)));
        // each post builds its own layout: the actions of the hour's ticks do not pile up
        assertTrue(layoutSize(shadowOf(manager()).getNotification(1)) < 2 * layoutSize);
    }

    /** The size of the notification's layout and its actions, as it is sent to the system. */
    private static int layoutSize(Notification notification) {
        Parcel parcel = Parcel.obtain();
        // Only contentView is measured: writing RemoteViews to a Parcel records its actions, so
        // dataSize grows with each action it holds.
        notification.contentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        // The parcel goes back to the pool once its size has been read.
        parcel.recycle();
        return size;
    }
}

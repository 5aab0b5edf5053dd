/*
 * Tests of the lock app screen and of the resident notification, which is read as notification id
 * 1. Before each test the messaging package is installed, and close() runs after each. The first
 * test taps Speed Up and checks the toast and the notification text. It then checks that cycling
 * the activity asks whether the join worked, and that reopening for the same group shows unchanged
 * texts. The second test starts the screen from the notification's own intent, then sends a new
 * intent with a group. It expects the group's name, Speed Up and an open sheet naming that group.
 */
package com.elverix.aajachat.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.lockapp.LockAppActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The lock app screen from the notifications and its Speed Up (opened after a join: RewardsTest). */
public class LockAppTest extends AppHarness {

    @After
    public void leave() {
        close();
    }

    @Before
    public void installWhatsApp() {
        // Runs before every test, so both tests see this package as installed.
        install("com.whatsapp");
    }

    /**
     * Looks the notification up by id 1 through Robolectric's shadow of the notification manager.
     */
    private static Notification resident() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void speedUpQueuesTheJoinShownInTheResidentNotification() throws Exception {
        Activity from = signIn("+62", "8129600002");
        GroupBean group = new GroupBean();
        group.mChatId = "Trek9600002";
        group.mGroupName = "Trekkers United";
        // The cover URL points at the test server, so loading it stays within the test.
        group.mGroupCover = server().getBaseUrl() + "/media/green.png";
        group.mChatType = 0;
        // The same third argument, 2, is used again when reopening below, so both screens are
        // opened the same way.
        IntentNavigator.openLockApp(from, group, 2);
        LockAppActivity lock = next(LockAppActivity.class);
        // Captured before Speed Up so the last assertion can show that the progress for this group
        // did not move.
        List<String> before = screenTexts(lock);

        tap(lock, "Speed Up");
        assertEquals("Trying to add you in the group", toast());
        waitFor("the resident notification", () -> notificationTexts(resident()).contains("Joining Trekkers United WhatsApp group"));

        // the queued join asks on the next return, and the progress stays the group's own
        controller(lock).pause().stop().restart().start().resume();
        waitDialog("Have you joined the group successfully?");
        IntentNavigator.openLockApp(from, group, 2);
        assertEquals(before, screenTexts(next(LockAppActivity.class)));
    }

    @Test
    public void residentNotificationOpensTheLessonsThenAFullGroupBringsItsSheet() throws Exception {
        signIn("+62", "8129600003");
        // The saved intent inside the notification's PendingIntent starts the screen just as a tap
        // on the notification would.
        LockAppActivity lock = start(LockAppActivity.class, shadowOf(resident().contentIntent).getSavedIntent());
        List<String> texts = screenTexts(lock);
        // Opened this way without a group, the screen shows the lesson hint and no Speed Up.
        assertFalse(texts.contains("Speed Up"));
        assertTrue(texts.contains(lock.getString(R.string.lesson_step2_hint_desc)));

        // the "is full" notification of a queued group, tapped while the screen is on top
        GroupBean group = new GroupBean();
        group.mChatId = "Full9600003";
        group.mGroupName = "Always Full";
        group.mChatType = 0;
        // newIntent hands the group and a group_info_source of 1 to the screen that is already
        // running.
        controller(lock).newIntent(new Intent(app(), LockAppActivity.class).putExtra("group_bean", group).putExtra("group_info_source", 1));
        // Lets the screen handle the new intent before its texts are read.
        idle();
        assertTrue(screenTexts(lock).containsAll(Arrays.asList("Always Full", "Speed Up")));
        boolean sheet = false;
        // Any dialog that is still showing and names the group counts; the OR keeps the flag true
        // once one is found.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            sheet |= dialog.isShowing() && texts(root(dialog)).contains("Always Full");
        }
        assertTrue(sheet);
    }
}

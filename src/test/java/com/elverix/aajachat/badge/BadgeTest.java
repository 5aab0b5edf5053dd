/*
 * Checks that the launcher badge is cleared by a broadcast when the app comes back to the
 * foreground. The test first resets process-wide statics. It then registers a home activity with a
 * MAIN/HOME filter so the badge manager can pick that home's badger at launch. Finally it
 * recreates the main screen, runs it from pause to resume, and counts the broadcasts sent during
 * that cycle.
 */
package com.elverix.aajachat.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.base.ActivityTracker;
import com.elverix.aajachat.common.badge.BadgeManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

/** The launcher badge, cleared when the app comes to the foreground. */
public class BadgeTest extends AppHarness {

    /** Clears process-wide state earlier tests of this JVM left: the picked badger, the started count. */
    private static void freshProcess() throws Exception {
        // Nulling the picked badger makes the next launch choose one again, so it finds the home
        // activity registered below.
        Field badger = BadgeManager.class.getDeclaredField("currentBadger");
        badger.setAccessible(true);
        badger.set(null, null);
        // With the started count back at zero, the resume below counts as coming to the
        // foreground.
        Field started = ActivityTracker.class.getDeclaredField("foregroundCount");
        started.setAccessible(true);
        started.set(null, 0);
    }

    @Test
    public void comingToTheForegroundClearsTheBadgeThroughTheLaunchersBadger() throws Exception {
        freshProcess();
        ComponentName home = new ComponentName("com.sonyericsson.home", "com.sonyericsson.home.HomeActivity");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(home, filter);

        ActivityController<?> main = controller(launch());
        // a turned screen makes a new main screen, which clears the badge once, as the old one did
        main.recreate();
        // Broadcasts from the launch and the recreation are dropped, so only the stop-to-resume
        // cycle is counted, and it must send exactly one clear.
        shadowOf(app()).clearBroadcastIntents();
        main.pause().stop().start().resume();
        int clears = 0;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.sonyericsson.home.action.UPDATE_BADGE".equals(sent.getAction())) clears++;
        }
        assertEquals(1, clears);

        // The count above already proved there is a badge broadcast, so badge is not null. A clear
        // carries the package name, a message of "0" and a show flag of false.
        Intent badge = null;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.sonyericsson.home.action.UPDATE_BADGE".equals(sent.getAction())) badge = sent;
        }
        assertEquals(app().getPackageName(), badge.getStringExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME"));
        assertEquals("0", badge.getStringExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE"));
        assertFalse(badge.getBooleanExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true));
    }
}

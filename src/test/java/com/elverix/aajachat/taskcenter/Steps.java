package com.elverix.aajachat.taskcenter;

import static com.elverix.aajachat.AppHarness.app;
import static com.elverix.aajachat.AppHarness.dialog;
import static com.elverix.aajachat.AppHarness.dialogTexts;
import static com.elverix.aajachat.AppHarness.find;
import static com.elverix.aajachat.AppHarness.idle;
import static com.elverix.aajachat.AppHarness.root;
import static com.elverix.aajachat.AppHarness.texts;
import static com.elverix.aajachat.AppHarness.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.elverix.aajachat.common.upgrade.UpgradeBean;
import com.elverix.aajachat.common.upgrade.UpgradeManager;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.framework.utils.json.JsonUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The daily and reward jobs: tickets, task rows, the upgrade offer, and the local time of day. */
public final class Steps {

    private static final long DAY = 24 * 3600 * 1000L;

    private Steps() {
    }

    /** Waits until the ticket dialog has played, added or taken its tickets and closed. */
    public static void waitTickets(int points) throws Exception {
        waitFor(points + " points and the ticket dialog closed",
                () -> UserManager.getInstance().getPoints() == points && dialog() == null);
    }

    /** The texts of the row (the task's title and its button) that shows the text. */
    public static List<String> row(Activity activity, String text) {
        return texts((View) find(root(activity), text).getParent());
    }

    /** How many of the upgrade checks answered with the frequency show the dialog. */
    public static int upgradeShows(int frequency, int checks) {
        int shown = 0;
        for (int i = 0; i < checks; i++) {
            ShadowDialog.reset();
            UpgradeManager.getInstance().onUpgradeFetched(JsonUtils.fromJson("{\"version\":\"1.6.0\",\"app\":\"AajaChat\","
                    + "\"package_size\":12.5,\"frequency\":" + frequency + "}", UpgradeBean.class));
            idle();
            if (upgradeShown()) {
                shown++;
                dialog().dismiss();
            }
        }
        return shown;
    }

    public static boolean upgradeShown() {
        return dialog() != null && dialogTexts().contains("Upgrade");
    }

    /** Installs a store app that opens https links, as the Play Store does. */
    public static void installStore() {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.StoreActivity");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(store, filter);
    }

    /**
     * Makes the local time of day h:m:s now, on today's UTC date moved the days on (away from dates
     * earlier steps stored), by giving the default time zone the offset that does it (the clock
     * itself is the real one). Restore the zone after the test.
     */
    public static void setLocalTime(int days, int h, int m, int s) {
        long offset = (h * 3600L + m * 60L + s) * 1000L - System.currentTimeMillis() % DAY;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset + days * DAY), "I7/" + h + ":" + m + ":" + s));
    }

    /** Moves the local date one day on, keeping the local time of day. */
    public static void nextDay() {
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + (int) DAY, "I7/next"));
    }
}

package com.elverix.aajachat.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.common.user.UserManager;
import com.uc.videomaker.widget.toast.ToastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Taps, reads and follows the screens of the daily/reward jobs; moves the local time of day. */
public final class Steps {

    private static final long DAY = 24 * 3600 * 1000L;

    private Steps() {
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (!root.isShown()) return null;
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown text view whose text starts with the text. */
    public static TextView text(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text, or its nearest clickable parent, then lets 100 ms pass. */
    public static void tap(View root, String text) {
        View view = text(root, text);
        assertNotNull("no \"" + text + "\" in " + AppHarness.texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        AppHarness.idle();
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps a task row, half a second after the last tap: quicker taps are dropped as repeats. */
    public static void tapRow(Activity activity, String text) throws InterruptedException {
        Thread.sleep(510);
        tap(activity, text);
    }

    /** The texts of the row (the task's title and its button) that shows the text. */
    public static List<String> row(Activity activity, String text) {
        View view = text(activity.getWindow().getDecorView(), text);
        assertNotNull("no row \"" + text + "\" in " + AppHarness.screenTexts(activity), view);
        return AppHarness.texts((View) view.getParent());
    }

    /** The dialog shown last, if it still shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static List<String> dialogTexts() {
        return AppHarness.texts(dialog().getWindow().getDecorView());
    }

    public static void tapDialog(String text) {
        tap(dialog().getWindow().getDecorView(), text);
    }

    /** Waits for a dialog showing the text. */
    public static void waitDialog(final String text) throws Exception {
        AppHarness.waitFor("a dialog with \"" + text + "\"", () -> dialog() != null
                && text(dialog().getWindow().getDecorView(), text) != null);
    }

    /** Waits until the ticket dialog has played, added or taken its tickets and closed. */
    public static void waitTickets(int points) throws Exception {
        AppHarness.waitFor(points + " points and the ticket dialog closed",
                () -> UserManager.getInstance().getPoints() == points && dialog() == null);
    }

    /** The intent of the activity the app started last, checked for its class unless null. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (type != null) assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Creates and resumes the activity the app started last. */
    public static <T extends Activity> T next(Class<T> type) {
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        AppHarness.idle();
        return activity;
    }

    /** The text of the app's last toast (ToastManager keeps one per style and sets its text). */
    public static String toast() throws Exception {
        Field cache = ToastManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        for (Object ref : ((Map<?, ?>) cache.get(null)).values()) {
            Object toast = ((WeakReference<?>) ref).get();
            if (toast == null) continue;
            Field view = toast.getClass().getDeclaredField("messageView");
            view.setAccessible(true);
            return ((TextView) view.get(toast)).getText().toString();
        }
        return null;
    }

    /** Installs a package with a launcher-less package info (WhatsApp, the promoted apps). */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs a store app that opens https links, as the Play Store does. */
    public static void installStore() {
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.StoreActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(store, filter);
    }

    /**
     * Makes the local time of day h:m:s now, by giving the default time zone the offset that does
     * it (the clock itself is the real one). Restore the zone after the test.
     */
    public static void setLocalTime(int h, int m, int s) {
        setLocalTime(0, h, m, s);
    }

    /** The same, with the local date moved the days on (away from dates earlier steps stored). */
    public static void setLocalTime(int days, int h, int m, int s) {
        long now = System.currentTimeMillis();
        long offset = ((h * 3600L + m * 60L + s) * 1000L - now % DAY) % DAY;
        if (offset > DAY / 2) offset -= DAY;
        if (offset < -DAY / 2) offset += DAY;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset + days * DAY), "I7/" + h + ":" + m + ":" + s));
    }

    /** Moves the local date one day on, keeping the local time of day. */
    public static void nextDay() {
        TimeZone.setDefault(new SimpleTimeZone(TimeZone.getDefault().getRawOffset() + (int) DAY, "I7/next"));
    }
}

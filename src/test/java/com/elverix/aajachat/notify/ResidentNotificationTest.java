package com.elverix.aajachat.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.lockapp.LockAppActivity;
import com.elverix.aajachat.business.main.MainActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.taskcenter.Steps;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ongoing notification: idle at start, the queued join in turn, and the "full" notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ResidentNotificationTest {

    private static final String GROUP = "Bollywood Songs Club";

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    /** The texts of the notification's own layout. */
    private List<String> texts(Notification notification) {
        List<String> texts = new ArrayList<>();
        collect(notification.contentView.apply(app, new FrameLayout(app)), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Lets the app's background thread (pool 1, where the notifier turns) run for the time. */
    private static void runPoolOne(Duration time) throws Exception {
        Field handler = ThreadUtils.class.getDeclaredField("backgroundHandler");
        handler.setAccessible(true);
        Looper looper = ((Handler) handler.get(null)).getLooper();
        shadowOf(looper).idleFor(time);
    }

    @Test
    public void ongoingNotificationShowsFromTheStartAndOpensTheLockApp() {
        Notification resident = shadowOf(manager).getNotification(1);
        assertNotNull(resident);
        assertTrue((resident.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(List.of(app.getString(R.string.resident_notification_title), app.getString(R.string.resident_notification_desc)), texts(resident));
        assertEquals(LockAppActivity.class.getName(), opens(resident).getComponent().getClassName());
    }

    @Test
    public void aQueuedJoinTurnsInTheNotificationAndEndsFullOpeningTheLockAppWithTheGroup() throws Exception {
        Steps.install("com.whatsapp");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.waitTickets(3);
        AppHarness.waitFor("the first list", () -> Steps.text(main.getWindow().getDecorView(), GROUP) != null);
        Steps.tap(main, GROUP);
        Steps.tapDialog(app.getString(R.string.join_chat));
        Steps.waitTickets(2);

        runPoolOne(Duration.ofSeconds(2));    // counts 5, 4, 3 down a second apart
        assertEquals(List.of("Joining " + GROUP + " WhatsApp group", "After 3 seconds, we'll try to add you in"),
                texts(shadowOf(manager).getNotification(1)));

        runPoolOne(Duration.ofHours(1).plusMinutes(2));     // 450 tries, 8 s each
        Notification full = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (texts(n).contains(GROUP + " is full!")) full = n;
        }
        assertNotNull(full);
        Intent lock = opens(full);
        assertEquals(1, lock.getIntExtra("group_info_source", -1));
        assertEquals(GROUP, ((GroupBean) lock.getSerializableExtra("group_bean")).mGroupName);

        Robolectric.buildActivity(LockAppActivity.class, lock).setup();
        Steps.waitDialog(GROUP);    // its join sheet, to try again
        runPoolOne(Duration.ofSeconds(10));
        assertEquals(List.of(app.getString(R.string.resident_notification_title), app.getString(R.string.resident_notification_desc)),
                texts(shadowOf(manager).getNotification(1)));
    }
}

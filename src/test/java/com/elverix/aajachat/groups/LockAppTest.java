package com.elverix.aajachat.groups;

import static com.elverix.aajachat.login.Screens.root;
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
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.lockapp.LockAppActivity;
import com.elverix.aajachat.business.main.MainActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.aajachat.friends.Flow;
import com.elverix.aajachat.login.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 6: the lock app screen, after a join and from the notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockAppTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @After
    public void leave() {
        Flow.close();
    }

    @Before
    public void installWhatsApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
    }

    @Test
    public void notJoinedAfterAJoinOpensTheLockApp() throws Exception {
        Flow.signIn("8129600001");
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Flow.keep(Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        final Activity main = controller.get();
        closeDialogs();
        Flow.tap(root(main), "Trending");
        AppHarness.waitFor("the Hot list", () -> AppHarness.screenTexts(main).contains("Bollywood Songs Club"));
        View row = Flow.withText(root(main), "Bollywood Songs Club");
        while (!(row instanceof GroupItemView)) row = (View) row.getParent();
        row.performClick();
        Flow.tap(root(Screens.dialog()), "Join Chat");
        AppHarness.waitFor("WhatsApp", () -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });

        // back from WhatsApp, the app asks how it went
        controller.pause().stop().restart().start().resume();
        AppHarness.waitFor("the question", () -> Screens.dialog() != null
                && AppHarness.texts(root(Screens.dialog())).contains("Have you joined the group successfully?"));
        Flow.tap(root(Screens.dialog()), "No");
        Activity lock = Robolectric.buildActivity(LockAppActivity.class, Flow.waitStarted(LockAppActivity.class)).setup().get();
        List<String> texts = AppHarness.screenTexts(lock);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Join Chat", "Bollywood Songs Club", "Speed Up",
                lock.getString(R.string.lesson_step1_hint_title), lock.getString(R.string.lesson_step2_hint_title))));
        assertTrue(texts.toString(), texts.get(texts.indexOf("Speed Up") - 2).matches("\\d+% Complete"));
    }

    @Test
    public void speedUpQueuesTheJoinShownInTheResidentNotification() throws Exception {
        Flow.signIn("8129600002");
        GroupBean group = new GroupBean();
        group.mChatId = "Trek9600002";
        group.mGroupName = "Trekkers United";
        group.mGroupCover = AppHarness.server().getBaseUrl() + "/media/green.png";
        group.mChatType = 0;
        IntentNavigator.openLockApp(Flow.from, group, 2);
        ActivityController<LockAppActivity> controller = Flow.keep(Robolectric.buildActivity(LockAppActivity.class, Flow.started(LockAppActivity.class)));
        LockAppActivity lock = controller.get();
        List<String> before = AppHarness.screenTexts(lock);

        Flow.tap(root(lock), "Speed Up");
        assertEquals("Trying to add you in the group", Screens.toast());
        AppHarness.waitFor("the resident notification", () -> residentTexts().contains("Joining Trekkers United WhatsApp group"));

        // the queued join asks on the next return, and the progress stays the group's own
        controller.pause().stop().restart().start().resume();
        AppHarness.waitFor("the question", () -> Screens.dialog() != null
                && AppHarness.texts(root(Screens.dialog())).contains("Have you joined the group successfully?"));
        IntentNavigator.openLockApp(Flow.from, group, 2);
        assertEquals(before, AppHarness.screenTexts(Flow.next(LockAppActivity.class)));
    }

    @Test
    public void residentNotificationOpensTheLessonsThenAFullGroupBringsItsSheet() throws Exception {
        Flow.signIn("8129600003");
        Notification resident = shadowOf(notifications()).getNotification(1);
        ActivityController<LockAppActivity> controller = Flow.keep(Robolectric.buildActivity(LockAppActivity.class,
                shadowOf(resident.contentIntent).getSavedIntent()));
        LockAppActivity lock = controller.get();
        List<String> texts = AppHarness.screenTexts(lock);
        assertFalse(texts.contains("Speed Up"));
        assertTrue(texts.contains(lock.getString(R.string.lesson_step2_hint_desc)));

        // the "is full" notification of a queued group, tapped while the screen is on top
        GroupBean group = new GroupBean();
        group.mChatId = "Full9600003";
        group.mGroupName = "Always Full";
        group.mChatType = 0;
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), LockAppActivity.class)
                .putExtra("group_bean", group).putExtra("group_info_source", 1));
        AppHarness.idle();
        assertTrue(AppHarness.screenTexts(lock).containsAll(Arrays.asList("Always Full", "Speed Up")));
        boolean sheet = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            sheet |= dialog.isShowing() && AppHarness.texts(root(dialog)).contains("Always Full");
        }
        assertTrue(sheet);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<String> residentTexts() {
        Notification resident = shadowOf(notifications()).getNotification(1);
        View shown = resident.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        List<String> texts = new ArrayList<>();
        for (TextView text : Flow.all(shown, TextView.class)) texts.add(text.getText().toString());
        return texts;
    }

    private static void closeDialogs() throws Exception {
        for (int i = 0; i < 40; i++) AppHarness.idle();
        while (Screens.dialog() != null) {
            Screens.dialog().dismiss();
            AppHarness.idle();
        }
    }
}

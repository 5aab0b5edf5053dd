package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.os.Parcel;
import android.view.View;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.login.landing.LoginLandingActivity;
import com.elverix.aajachat.business.taskcenter.TaskCenterActivity;
import com.elverix.aajachat.business.taskcenter.action.TaskCounter;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.aajachat.common.user.UserManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5: a group row's sheet (join with a ticket, share, get more) and its menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupSheetTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Before
    public void installWhatsApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
    }

    /** The main screen on the Trending tab, its start dialogs gone and the Hot list loaded. */
    static Activity hotList() throws Exception {
        Activity main = AppHarness.launch();
        Ui.closeDialogs();
        Ui.tapTab(main, "Trending");
        AppHarness.waitFor("the Hot list", () -> AppHarness.texts(Ui.trending(main)).contains("AajaChat Official"));
        return main;
    }

    static GroupItemView row(Activity main, String name) throws Exception {
        for (GroupItemView row : Ui.all(Ui.trending(main), GroupItemView.class)) {
            if (AppHarness.texts(row).contains(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    static List<Intent> started(Activity activity) {
        List<Intent> out = new ArrayList<>();
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) out.add(i);
        return out;
    }

    static Intent startedOne(Activity activity) {
        List<Intent> intents = started(activity);
        assertEquals(intents.toString(), 1, intents.size());
        return intents.get(0);
    }

    @Test
    public void joinWithTicketTakesOnePointCountsTheJoinAndOpensWhatsApp() throws Exception {
        Activity main = hotList();
        assertEquals(3, UserManager.getInstance().getPoints());
        started(main);
        row(main, "Bollywood Songs Club").performClick();
        Dialog sheet = Ui.dialog();
        assertTrue(AppHarness.texts(Ui.root(sheet)).contains("Bollywood Songs Club"));
        Ui.tap(Ui.root(sheet), "Join Chat");
        assertEquals(1, TaskCounter.getJoinGroupCount());
        Ui.closeDialogs();

        assertEquals(2, UserManager.getInstance().getPoints());
        Intent view = startedOne(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://chat.whatsapp.com/BwSongs01", view.getDataString());
    }

    @Test
    public void guestJoiningAnInAppGroupSignsInAndComesBackToIt() throws Exception {
        Activity main = hotList();
        row(main, "AajaChat Official").performClick();
        Ui.tap(Ui.root(Ui.dialog()), "Join Chat");
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginLandingActivity.class.getName(), login.getComponent().getClassName());
        // Android parcels the intent to start the activity; the group (with its members) must survive that.
        Parcel parcel = Parcel.obtain();
        login.writeToParcel(parcel, 0);
        parcel.recycle();

        Activity landing = Robolectric.buildActivity(LoginLandingActivity.class, login).setup().get();
        AppHarness.signIn("+62", "8120000003");
        // Whatever step of the login the landing screen started returns to it.
        shadowOf(landing).callOnActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(main).receiveResult(login, shadowOf(landing).getResultCode(), shadowOf(landing).getResultIntent());
        started(main);
        // Joining takes a ticket in a confirm dialog first, unless the chat core already holds the group.
        Ui.closeDialogs();
        Intent chat = startedOne(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("official_01", chat.getStringExtra("chatId"));
    }

    @Test
    public void withoutPointsTheSheetOffersShareThenGetMore() throws Exception {
        Activity main = hotList();
        UserManager.getInstance().setPoints(0);
        started(main);
        row(main, "Bollywood Songs Club").performClick();
        View sheet = Ui.root(Ui.dialog());
        assertNull(Ui.findOrNull(sheet, "Join Chat"));
        Ui.find(sheet, "You have no tickets left. Share with friends to get a ticket.");
        Ui.tap(sheet, "Share to get tickets");
        assertNull(Ui.dialog());
        Intent share = startedOne(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://chat.whatsapp.com/BwSongs01"));

        for (int i = 0; i < 5; i++) TaskCounter.addShareBonus();
        row(main, "Bollywood Songs Club").performClick();
        sheet = Ui.root(Ui.dialog());
        assertNull(Ui.findOrNull(sheet, "Share to get tickets"));
        Ui.tap(sheet, "Get more tickets");
        assertEquals(TaskCenterActivity.class.getName(), startedOne(main).getComponent().getClassName());
    }

    @Test
    public void rowMenuInvitesAndPinsAShortcut() throws Exception {
        // A normal permission, which Android grants at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        Activity main = hotList();
        started(main);
        Ui.tap(row(main, "Bollywood Songs Club"), "\ue627");
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("Invite", "Add shortcut"), AppHarness.texts(menu));
        Ui.tap(menu, "Invite");
        Intent share = startedOne(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        Ui.tap(row(main, "Bollywood Songs Club"), "\ue627");
        Ui.clearToast();
        Ui.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Add shortcut");
        AppHarness.waitFor("the shortcut", () -> "Shortcut created".equals(Ui.toast()));
        List<android.content.pm.ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("https://chat.whatsapp.com/BwSongs01", pinned.get(0).getIntent().getStringExtra("invite_link"));
    }

    @Test
    public void ownerMenuAddsEditAndDelete() throws Exception {
        AppHarness.signIn("+62", "8120000003");
        Activity main = hotList();
        Ui.tap(Ui.page(main), "Active");
        AppHarness.waitFor("the Active list", () -> AppHarness.texts(Ui.trending(main)).contains("Daily Jokes"));
        Ui.tap(row(main, "Daily Jokes"), "\ue627");
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("Edit", "Invite", "Add shortcut", "Delete"), AppHarness.texts(menu));
        Ui.tap(menu, "Delete");
        assertNotNull(Ui.findOrNull(Ui.root(Ui.dialog()), "Delete this group?"));
    }
}

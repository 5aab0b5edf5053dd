/*
 * Exercises a group row's sheet and menu on the Trending hot list, with the com.whatsapp package
 * installed before each test. started drains every intent an activity has started, so each check
 * sees only what its own tap started, and startedOne requires exactly one. With a ticket, joining
 * costs one point, is counted and opens the link. A guest joining an in-app group signs in and
 * then lands in its chat. With no points the sheet offers sharing, and after share bonuses it
 * offers more tickets. The row menu invites and pins a shortcut.
 */
package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Parcel;
import android.view.View;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.chat.ChatActivity;
import com.elverix.aajachat.business.login.landing.LoginLandingActivity;
import com.elverix.aajachat.business.taskcenter.TaskCenterActivity;
import com.elverix.aajachat.business.taskcenter.action.TaskCounter;
import com.elverix.aajachat.common.user.UserManager;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A group row's sheet (join with a ticket, share, get more) and its menu (the owner's: MyGroupsTest). */
public class GroupSheetTest extends AppHarness {

    @Before
    public void installWhatsApp() {
        // Installed before each test, so the join and share intents have a package to target.
        install("com.whatsapp");
    }

    /** Every activity started since the last call. */
    private static List<Intent> started(Activity activity) {
        List<Intent> out = new ArrayList<>();
        // The shadow hands out started intents one at a time and returns null when none remain, so
        // the loop empties the queue.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) out.add(i);
        return out;
    }

    private static Intent startedOne(Activity activity) {
        List<Intent> intents = started(activity);
        // The message lists every started intent when the count is not exactly one.
        assertEquals(intents.toString(), 1, intents.size());
        return intents.get(0);
    }

    @Test
    public void joinWithTicketTakesOnePointCountsTheJoinAndOpensWhatsApp() throws Exception {
        Activity main = Ui.hotList();
        assertEquals(3, UserManager.getInstance().getPoints());
        // Drops whatever launching the hot list started, so startedOne later sees only the join.
        started(main);
        Ui.group(main, "Bollywood Songs Club").performClick();
        assertTrue(dialogTexts().contains("Bollywood Songs Club"));
        tapDialog("Join Chat");
        // The join is counted as soon as Join Chat is tapped, before the sheet closes.
        assertEquals(1, TaskCounter.getJoinGroupCount());
        waitNoDialog();

        // Joining used one ticket, so the points drop from 3 to 2.
        assertEquals(2, UserManager.getInstance().getPoints());
        Intent view = startedOne(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://chat.whatsapp.com/BwSongs01", view.getDataString());
    }

    @Test
    public void guestJoiningAnInAppGroupSignsInAndComesBackToIt() throws Exception {
        Activity main = Ui.hotList();
        Ui.group(main, "AajaChat Official").performClick();
        tapDialog("Join Chat");
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginLandingActivity.class.getName(), login.getComponent().getClassName());
        // Android parcels the intent to start the activity; the group (with its members) must survive that.
        Parcel parcel = Parcel.obtain();
        // Writing fails if any extra cannot be parceled; recycle returns the parcel to its pool.
        login.writeToParcel(parcel, 0);
        parcel.recycle();

        Activity landing = start(LoginLandingActivity.class, login);
        signIn("+62", "8120000003");
        // Whatever step of the login the landing screen started returns to it.
        shadowOf(landing).callOnActivityResult(1, Activity.RESULT_OK, null);
        // main receives landing's result as the answer to its login request, which resumes the
        // pending join.
        shadowOf(main).receiveResult(login, shadowOf(landing).getResultCode(), shadowOf(landing).getResultIntent());
        // Drops anything started so far, so the check below sees only the chat start.
        started(main);
        // Joining takes a ticket in a confirm dialog first, unless the chat core already holds the group.
        waitNoDialog();
        Intent chat = startedOne(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens on the group's own chatId.
        assertEquals("official_01", chat.getStringExtra("chatId"));
    }

    @Test
    public void withoutPointsTheSheetOffersShareThenGetMore() throws Exception {
        Activity main = Ui.hotList();
        // With zero points the sheet replaces Join Chat with the share offer.
        UserManager.getInstance().setPoints(0);
        started(main);
        Ui.group(main, "Bollywood Songs Club").performClick();
        View sheet = root(dialog());
        assertNull(findOrNull(sheet, "Join Chat"));
        find(sheet, "You have no tickets left. Share with friends to get a ticket.");
        tap(sheet, "Share to get tickets");
        // Choosing share closes the sheet before the share intent starts.
        assertNull(dialog());
        Intent share = startedOne(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://chat.whatsapp.com/BwSongs01"));

        // After five share bonuses the sheet no longer offers sharing and offers Get more tickets
        // instead.
        for (int i = 0; i < 5; i++) TaskCounter.addShareBonus();
        Ui.group(main, "Bollywood Songs Club").performClick();
        sheet = root(dialog());
        assertNull(findOrNull(sheet, "Share to get tickets"));
        tap(sheet, "Get more tickets");
        assertEquals(TaskCenterActivity.class.getName(), startedOne(main).getComponent().getClassName());
    }

    @Test
    public void rowMenuInvitesAndPinsAShortcut() throws Exception {
        // A normal permission, which Android grants at install.
        shadowOf(app()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        Activity main = Ui.hotList();
        started(main);
        // Tapping this glyph on the row opens the row's popup menu.
        tap(Ui.group(main, "Bollywood Songs Club"), "\ue627");
        View menu = popup();
        // The menu has exactly these two entries, in this order.
        assertEquals(Arrays.asList("Invite", "Add shortcut"), texts(menu));
        tap(menu, "Invite");
        assertEquals(Intent.ACTION_SEND, startedOne(main).getAction());

        tap(Ui.group(main, "Bollywood Songs Club"), "\ue627");
        clearToast();
        tap(popup(), "Add shortcut");
        // The shortcut reports itself by a toast that may come later, so wait for it.
        waitFor("the shortcut", () -> "Shortcut created".equals(toast()));
        List<ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The pinned shortcut carries the group link as invite_link, the same extra
        // BackAndLinkTest starts MainActivity with.
        assertEquals("https://chat.whatsapp.com/BwSongs01", pinned.get(0).getIntent().getStringExtra("invite_link"));
    }
}

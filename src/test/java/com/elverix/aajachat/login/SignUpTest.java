/*
 * Drives a new user from the texted code through the two profile steps, InfoFirst and InfoSecond,
 * and checks that each step's button enables only once its required fields are set. It also checks
 * that leaving closes every sign-in screen and that the server stores the profile. Screens opens
 * the steps and picks the avatar. leaveSignUp then finishes the screen stack and checks that the
 * main screen is back on Me. ageOn31December gives the age the server should store for the chosen
 * birthday.
 */
package com.elverix.aajachat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.login.infofirst.InfoFirstActivity;
import com.elverix.aajachat.business.login.infosecond.InfoSecondActivity;
import com.elverix.aajachat.business.loctionchoose.LocationChooseActivity;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.UserAccountBean;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.Calendar;

/** A new user's sign-up steps after the code check. */
public class SignUpTest extends AppHarness {

    @Test
    public void newUserFillsBothStepsAndIsUploaded() throws Exception {
        Activity main = launch();
        // steps holds the landing, verify and InfoFirst screens in that order, so index 2 is the
        // first profile step.
        Activity[] steps = Screens.newUserSignsIn(main, "9123400001");
        InfoFirstActivity first = (InfoFirstActivity) steps[2];
        Screens.pickAvatar(first);
        UserAccountBean account = AccountManager2.getInstance().getAccount();
        // Until the upload the avatar field holds a local file path, so a non-empty file shows
        // that the crop wrote the picture.
        assertTrue(new File(account.mAvatar).length() > 0);

        // NEXT needs a name and a gender
        View next = find(root(first), "NEXT");
        first(root(first), EditText.class).setText("Neha");
        // idle lets the name's text change reach the screen before the button is read; a name
        // without a gender must leave NEXT disabled.
        idle();
        assertFalse(next.isClickable());
        Screens.touchGender(root(first), "Female");
        assertTrue(next.isClickable());
        touch(root(first), "NEXT");
        InfoSecondActivity second = next(first, InfoSecondActivity.class);

        // DONE needs a birthday and a country
        View done = find(root(second), "DONE");
        touch(root(second), "Birthday");
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog months count from zero, so 11 is December, and the screen shows the
        // date as 31-12-2001.
        picker.updateDate(2001, 11, 31);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screenTexts(second).contains("31-12-2001"));
        // A birthday alone is not enough, because the country is still missing.
        assertFalse(done.isClickable());
        touch(root(second), "Location");
        LocationChooseActivity location = next(second, LocationChooseActivity.class);
        // The country list fills in asynchronously, so wait for the India row before touching it.
        waitFor("the countries", () -> findOrNull(root(location), "India(+91)") != null);
        touch(root(location), "India(+91)");
        // Handing the location screen's result back to InfoSecond sets the country, which is what
        // enables DONE.
        returnResult(location, second);
        waitFor("DONE to enable", done::isClickable);
        first(root(second), EditText.class).setText("neha@example.com");
        touch(root(second), "DONE");

        leaveSignUp(main, steps, second);
        // Once the upload finishes, the avatar field switches from the local path to a URL on the
        // test server, which marks the profile as stored.
        waitFor("the profile upload", () -> account.mAvatar.startsWith(server().getBaseUrl()));
        JSONObject stored = server().user(account.mAppUid);
        assertEquals("Neha", stored.getString("nickname"));
        // Female, chosen on the first step, is stored as gender 2.
        assertEquals(2, stored.getInt("gender"));
        assertEquals("31-12-2001", stored.getString("birthday"));
        assertEquals(ageOn31December(2001), stored.getInt("age"));
        assertEquals("India", stored.getString("country"));
        assertEquals("neha@example.com", stored.getString("email"));
        assertEquals(account.mAvatar, stored.getString("avatar"));
    }

    @Test
    public void leavingTheStepsAsksFirstAndExitKeepsTheSignIn() throws Exception {
        Activity main = launch();
        Activity[] steps = Screens.newUserSignsIn(main, "9123400002");
        InfoFirstActivity first = (InfoFirstActivity) steps[2];
        // Back on the first step asks before quitting, and CANCEL leaves the step open.
        first.onBackPressed();
        assertTrue(dialogTexts().contains("Quit registration?"));
        touch(root(dialog()), "CANCEL");
        assertFalse(first.isFinishing());

        first(root(first), EditText.class).setText("Ravi");
        Screens.touchGender(root(first), "Male");
        touch(root(first), "NEXT");
        InfoSecondActivity second = next(first, InfoSecondActivity.class);
        // Touching this header glyph on the second step raises the quit dialog, and EXIT ends the
        // sign-up.
        touch(root(second), "\ue622");
        touch(root(dialog()), "EXIT");
        leaveSignUp(main, steps, second);
        // Quitting still keeps the sign-in and the nickname already saved by the first step.
        assertTrue(AccountManager2.getInstance().isLoggedIn());
        assertEquals("Ravi", AccountManager2.getInstance().getAccount().mNickName);
    }

    /** Every sign-in screen has closed; the main screen is back on the Me tab (selected, white). */
    private static void leaveSignUp(Activity main, Activity[] steps, Activity second) {
        assertTrue(second.isFinishing() && steps[2].isFinishing() && steps[1].isFinishing() && steps[0].isFinishing());
        // Only the three screens above landing are destroyed, because landing's result still has
        // to reach main.
        for (Activity screen : new Activity[] {second, steps[2], steps[1]}) destroy(screen);
        // main started landing for a result when Me was touched, so that result brings main back.
        returnResult(steps[0], main);
        // White text marks the selected Me tab.
        assertEquals(Color.WHITE, find(root(main), "Me").getCurrentTextColor());
    }

    /** Whole years since 31 December of the year: one less until that day comes. */
    public static int ageOn31December(int year) {
        // Uses the device's current date, so the result depends on when the test runs.
        Calendar today = Calendar.getInstance();
        boolean birthday = today.get(Calendar.MONTH) == Calendar.DECEMBER && today.get(Calendar.DAY_OF_MONTH) == 31;
        // For example, with year 2001 and today 15 March 2025 the age is 2025 - 2001 - 1 = 23,
        // while on 31 December 2025 it is 24.
        return today.get(Calendar.YEAR) - year - (birthday ? 0 : 1);
    }
}

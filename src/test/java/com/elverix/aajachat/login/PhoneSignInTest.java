/*
 * Tests of the app's own phone sign-in for a guest. The main path goes Me tab, landing screen,
 * country sheet, number, then the verify screen. There the code offered in a dialog signs the user
 * in and the main screen shows the chat tab. A table test walks countries through the country
 * sheet and reads the LOGIN background color to tell accepted lengths from refused ones. The
 * verify tests show that a wrong code never reaches /v1/user/login. They also show that in India
 * there is no dialog, resend waits out a 60-second count, and an incoming SMS holding the code
 * fills the field and signs in.
 */
package com.elverix.aajachat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.login.landing.LoginLandingActivity;
import com.elverix.aajachat.business.login.verify.LoginVerifyActivity;
import com.elverix.aajachat.common.countrypicker.CountryDialog;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.user.account.AccountManager2;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** A guest signs in with a phone number and the code the server sends. */
public class PhoneSignInTest extends AppHarness {

    @Test
    public void guestSignsInFromMeTab() throws Exception {
        Activity main = launch();
        touch(root(main), "Me");
        LoginLandingActivity landing = next(main, LoginLandingActivity.class);

        // Tapping the shown country name, India at first, opens the country sheet that pickCountry
        // works in.
        touch(root(landing), "India");
        pickCountry("Pakistan");
        assertTrue(screenTexts(landing).contains("+92"));
        first(root(landing), EditText.class).setText("30000000004");
        touch(root(landing), "LOGIN");
        LoginVerifyActivity verify = next(landing, LoginVerifyActivity.class);
        // Outside India the sent code is offered in a dialog, and taking GET IT signs in.
        waitDialog("GET IT");
        touch(root(dialog()), "GET IT");
        waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn());
        assertEquals("92-30000000004", AccountManager2.getInstance().getAccount().mPhoneNumber);
        waitFor("the sign-in screens to close", () -> verify.isFinishing() && landing.isFinishing());

        // The closed verify screen is destroyed and the landing result goes back to main before
        // main's tabs are checked.
        destroy(verify);
        returnResult(landing, main);
        // signed in: the chat tab has come, and the Me tab is the selected (white) one
        assertTrue(screenTexts(main).contains("Chat"));
        // The selected tab's text is white.
        assertEquals(Color.WHITE, find(root(main), "Me").getCurrentTextColor());
    }

    @Test
    public void phoneRulesFollowTheChosenCountry() throws Exception {
        Activity main = launch();
        touch(root(main), "Me");
        LoginLandingActivity landing = next(main, LoginLandingActivity.class);
        EditText phone = first(root(landing), EditText.class);
        View login = find(root(landing), "LOGIN");
        // country, a valid length, an invalid one
        Object[][] rules = {{"Pakistan", 11, 10}, {"Vietnam", 10, 9}, {"Vietnam", 11, 12}, {"Thailand", 9, 10},
                {"Brazil", 9, 10}, {"United Arab Emirates", 7, 8}, {"United Arab Emirates", 9, 8}, {"Russia", 10, 9}, {"Indonesia", 8, 10},
                {"Indonesia", 9, 7}, {"China", 11, 10}, {"India", 10, 11}};
        // Tracks the country on screen, so the sheet is opened by tapping that name only when the
        // next row's country differs.
        String shown = "India";
        for (Object[] rule : rules) {
            if (!rule[0].equals(shown)) {
                touch(root(landing), shown);
                pickCountry((String) rule[0]);
                shown = (String) rule[0];
            }
            // Numbers are prefixes of a 12-digit string; Pakistan's refused row, for example,
            // types ten digits, "1234567890".
            phone.setText("123456789012".substring(0, (Integer) rule[2]));
            idle();
            // The LOGIN background is the only signal read: colorBlackAlpha20 means refused and
            // colorTealBlue means accepted.
            assertEquals(rule[0] + " refuses " + rule[2], ThemeTokens.colorBlackAlpha20, ((ColorDrawable) login.getBackground()).getColor());
            phone.setText("123456789012".substring(0, (Integer) rule[1]));
            idle();
            assertEquals(rule[0] + " takes " + rule[1], ThemeTokens.colorTealBlue, ((ColorDrawable) login.getBackground()).getColor());
        }
        // the typed number is checked again against a newly chosen country, and refused
        touch(root(landing), "India");
        pickCountry("Pakistan");
        assertEquals(ThemeTokens.colorBlackAlpha20, ((ColorDrawable) login.getBackground()).getColor());
        touch(root(landing), "LOGIN");
        assertEquals("Invalid phone number", toast());
        assertNull(shadowOf(landing).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        LoginVerifyActivity verify = start(LoginVerifyActivity.class, verifyScreen("+92", "30000000102"));
        // Blocks until the server has sent a code for that key, then returns it.
        String sent = Screens.waitForCode("92-30000000102");
        // Login calls are counted first, so the check below proves the wrong code never reached
        // /v1/user/login.
        int logins = server().hits("/v1/user/login");
        first(root(verify), EditText.class).setText(sent.equals("1111") ? "2222" : "1111");
        touch(root(verify), "NEXT");
        assertEquals("sms code is wrong", toast());
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertEquals(logins, server().hits("/v1/user/login"));
        // the code the server sent shows in a dialog; taking it signs in
        waitFor("the code dialog", () -> dialog() != null);
        assertTrue(dialogTexts().toString().contains("Your Aajachat code:" + sent));
        touch(root(dialog()), "GET IT");
        waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn());
    }

    @Test
    public void inIndiaTheTextedCodeSignsInAndResendWaitsForTheCountdown() throws Exception {
        LoginVerifyActivity verify = start(LoginVerifyActivity.class, verifyScreen("+91", "9000000001"));
        // Permissions are granted up front, before the texted-code path below.
        allowPermissions(verify);
        Screens.waitForCode("91-9000000001");
        // After forty idle steps there is still no dialog: in India the code is expected by text
        // instead.
        for (int i = 0; i < 40; i++) idle();
        assertNull("no code dialog in India", dialog());

        // Resend is locked while the 60 s count runs
        int sends = server().hits("/v1/user/sendverifycode");
        touch(root(verify), "Resend");
        assertEquals(sends, server().hits("/v1/user/sendverifycode"));
        // At ten steps a second (the 59 check below shows it), 600 idle steps run out the
        // 60-second count.
        for (int i = 0; i < 600; i++) idle();
        touch(root(verify), "Resend");
        waitFor("a new code", () -> server().hits("/v1/user/sendverifycode") == sends + 1);
        String second = Screens.waitForCode("91-9000000001");
        for (int i = 0; i < 10; i++) idle();
        assertTrue(screenTexts(verify).contains("59"));

        // A message without the code leaves the field empty; only the message carrying the code
        // fills it and signs in.
        textMessage("Recharge of Rs 199 done");
        assertEquals("", first(root(verify), EditText.class).getText().toString());
        textMessage("Your Aajachat code:" + second + " Don't share this code with others");
        waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn());
        assertEquals(second, first(root(verify), EditText.class).getText().toString());
        assertEquals("91-9000000001", AccountManager2.getInstance().getAccount().mPhoneNumber);
        assertFalse(AccountManager2.getInstance().isNewUser());
    }

    /** Picks the country in the open country sheet, scrolling its list to it. */
    private static void pickCountry(String name) throws Exception {
        // Scrolls the sheet's list to the country's index in CountryDialog.countries first, so the
        // row is laid out before it is tapped by its text.
        RecyclerView list = first(root(dialog()), RecyclerView.class);
        for (int i = 0; i < CountryDialog.countries.length; i++) {
            if (CountryDialog.countries[i].name.equals(name)) list.scrollToPosition(i);
        }
        idle();
        touch(root(dialog()), name);
    }

    private static Intent verifyScreen(String countryCode, String phone) {
        // The country code keeps its plus sign here, unlike the dash-joined keys the server uses.
        return new Intent(app(), LoginVerifyActivity.class)
                .putExtra("country_code", countryCode).putExtra("phone_number", phone).putExtra("login_source", 100);
    }

    /** An SMS arrives (a GSM SMS-DELIVER pdu, UCS-2 text), as the system broadcasts it. */
    private static void textMessage(String text) throws Exception {
        // The fixed header bytes are followed by a one-byte length and the UTF-16BE text. Since
        // write(int) keeps only the low byte, the text must stay within 255 bytes; the longest
        // message here is about 112.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0x00, 0x04, 0x06, (byte) 0x91, 0x19, 0x00, 0x00, 0x00, 0x08,
                0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // pdus holds one byte array per message part; a single part is sent here.
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        app().sendBroadcast(sms);
        // Lets the broadcast receivers run before the caller checks the field.
        idle();
    }
}

package com.elverix.aajachat.login;

import static com.elverix.aajachat.login.Screens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.content.Intent;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Job 1: a guest signs in with a phone number and the code the server sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneSignInTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void guestSignsInFromMeTab() throws Exception {
        Activity main = Screens.launch();
        Screens.tap(root(main), "Me");
        LoginLandingActivity landing = Screens.next(main, LoginLandingActivity.class);

        Screens.tap(root(landing), "India");
        pickCountry("Pakistan");
        assertTrue(AppHarness.screenTexts(landing).contains("+92"));
        EditText phone = Screens.first(root(landing), EditText.class);
        phone.setText("3001234");
        Screens.tap(root(landing), "LOGIN");
        assertEquals("Invalid phone number", Screens.toast());

        phone.setText("30000000004");
        Screens.tap(root(landing), "LOGIN");
        LoginVerifyActivity verify = Screens.next(landing, LoginVerifyActivity.class);
        AppHarness.waitFor("the code dialog", () -> Screens.dialog() != null && Screens.findOrNull(root(Screens.dialog()), "GET IT") != null);
        Screens.tap(root(Screens.dialog()), "GET IT");
        AppHarness.waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn());
        assertEquals("92-30000000004", AccountManager2.getInstance().getAccount().mPhoneNumber);
        AppHarness.waitFor("the sign-in screens to close", () -> verify.isFinishing() && landing.isFinishing());

        Screens.destroy(verify);
        Screens.returnResult(landing, main);
        // signed in: the chat tab has come, and the Me tab is the selected (white) one
        assertTrue(AppHarness.screenTexts(main).contains("Chat"));
        assertEquals(Color.WHITE, Screens.find(root(main), "Me").getCurrentTextColor());
    }
    @Test
    public void phoneRulesFollowTheChosenCountry() throws Exception {
        Activity main = Screens.launch();
        Screens.tap(root(main), "Me");
        LoginLandingActivity landing = Screens.next(main, LoginLandingActivity.class);
        EditText phone = Screens.first(root(landing), EditText.class);
        View login = Screens.find(root(landing), "LOGIN");
        // country, a valid length, an invalid one
        Object[][] rules = {{"Pakistan", 11, 10}, {"Vietnam", 10, 9}, {"Vietnam", 11, 12}, {"Thailand", 9, 10},
                {"Brazil", 9, 10}, {"United Arab Emirates", 7, 8}, {"Russia", 10, 9}, {"Indonesia", 8, 10},
                {"Indonesia", 9, 7}, {"China", 11, 10}, {"India", 10, 11}};
        String shown = "India";
        for (Object[] rule : rules) {
            if (!rule[0].equals(shown)) {
                Screens.tap(root(landing), shown);
                pickCountry((String) rule[0]);
                shown = (String) rule[0];
            }
            phone.setText("123456789012".substring(0, (Integer) rule[2]));
            AppHarness.idle();
            assertEquals(rule[0] + " refuses " + rule[2], ThemeTokens.colorBlackAlpha20, ((ColorDrawable) login.getBackground()).getColor());
            phone.setText("123456789012".substring(0, (Integer) rule[1]));
            AppHarness.idle();
            assertEquals(rule[0] + " takes " + rule[1], ThemeTokens.colorTealBlue, ((ColorDrawable) login.getBackground()).getColor());
        }
        // the typed number is checked again against a newly chosen country
        Screens.tap(root(landing), "India");
        pickCountry("Pakistan");
        assertEquals(ThemeTokens.colorBlackAlpha20, ((ColorDrawable) login.getBackground()).getColor());
        Screens.tap(root(landing), "LOGIN");
        assertEquals("Invalid phone number", Screens.toast());
        assertNull(shadowOf(landing).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        LoginVerifyActivity verify = Screens.start(LoginVerifyActivity.class, verifyScreen("+92", "30000000102"));
        String sent = SignUpTest.waitForCode("92-30000000102");
        int logins = AppHarness.server().hits("/v1/user/login");
        Screens.first(root(verify), EditText.class).setText(sent.equals("1111") ? "2222" : "1111");
        Screens.tap(root(verify), "NEXT");
        assertEquals("sms code is wrong", Screens.toast());
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertEquals(logins, AppHarness.server().hits("/v1/user/login"));
        // the code the server sent shows in a dialog; taking it signs in
        AppHarness.waitFor("the code dialog", () -> Screens.dialog() != null);
        assertTrue(AppHarness.texts(root(Screens.dialog())).toString().contains("Your Aajachat code:" + sent));
        Screens.tap(root(Screens.dialog()), "GET IT");
        AppHarness.waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn());
    }

    @Test
    public void inIndiaTheTextedCodeSignsInAndResendWaitsForTheCountdown() throws Exception {
        LoginVerifyActivity verify = Screens.start(LoginVerifyActivity.class, verifyScreen("+91", "9000000001"));
        Screens.allowPermissions(verify);
        SignUpTest.waitForCode("91-9000000001");
        for (int i = 0; i < 40; i++) AppHarness.idle();
        assertNull("no code dialog in India", Screens.dialog());

        // Resend is locked while the 60 s count runs
        int sends = AppHarness.server().hits("/v1/user/sendverifycode");
        Screens.tap(root(verify), "Resend");
        assertEquals(sends, AppHarness.server().hits("/v1/user/sendverifycode"));
        for (int i = 0; i < 600; i++) AppHarness.idle();
        Screens.tap(root(verify), "Resend");
        AppHarness.waitFor("a new code", () -> AppHarness.server().hits("/v1/user/sendverifycode") == sends + 1);
        String second = SignUpTest.waitForCode("91-9000000001");
        for (int i = 0; i < 10; i++) AppHarness.idle();
        assertTrue(AppHarness.screenTexts(verify).contains("59"));

        textMessage("Your Aajachat code:" + second + " Don't share this code with others");
        AppHarness.waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn());
        assertEquals(second, Screens.first(root(verify), EditText.class).getText().toString());
        assertEquals("91-9000000001", AccountManager2.getInstance().getAccount().mPhoneNumber);
        assertFalse(AccountManager2.getInstance().isNewUser());
    }

    /** Picks the country in the open country sheet, scrolling its list to it. */
    private static void pickCountry(String name) throws Exception {
        RecyclerView list = Screens.first(root(Screens.dialog()), RecyclerView.class);
        for (int i = 0; i < CountryDialog.countries.length; i++) {
            if (CountryDialog.countries[i].name.equals(name)) list.scrollToPosition(i);
        }
        AppHarness.idle();
        Screens.tap(root(Screens.dialog()), name);
    }

    private static Intent verifyScreen(String countryCode, String phone) {
        return new Intent(RuntimeEnvironment.getApplication(), LoginVerifyActivity.class)
                .putExtra("country_code", countryCode).putExtra("phone_number", phone).putExtra("login_source", 100);
    }

    /** An SMS arrives (a GSM SMS-DELIVER pdu, UCS-2 text), as the system broadcasts it. */
    private static void textMessage(String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0x00, 0x04, 0x06, (byte) 0x91, 0x19, 0x00, 0x00, 0x00, 0x08,
                0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        AppHarness.idle();
    }
}

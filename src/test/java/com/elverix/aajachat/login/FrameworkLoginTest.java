/*
 * Tests of the framework's login screens, each started by an explicit intent and signing in
 * against the app's test server. The phone flow picks Pakistan and checks the 11-digit rule. It
 * then types the code the server sent and expects the account to be set and the app's first
 * sign-up step to open. A second test covers the 30-second resend countdown, a fresh screen after
 * resend, and a wrong code that is refused and reopens the screen. A third checks the password
 * rules: the register screen's length and match checks, the eye toggle, the clear button, the
 * login screen's length cap, and its help route to the code screen.
 */
package com.elverix.aajachat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.login.infofirst.InfoFirstActivity;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.R;
import com.elverix.framework.login.ui.account.FillPhoneActivity;
import com.elverix.framework.login.ui.country.SelectCountryActivity;
import com.elverix.framework.login.ui.password.PasswordLoginActivity;
import com.elverix.framework.login.ui.password.PasswordRegisterActivity;
import com.elverix.framework.login.ui.vrcode.VerifyPhoneCodeActivity;

import org.junit.Test;

/** The framework's own login screens, started by intent, sign in through the app's endpoints. */
public class FrameworkLoginTest extends AppHarness {

    @Test
    public void phoneScreenThenCodeScreenSignsIn() throws Exception {
        // A bare intent with no extras, so the screen starts from its defaults.
        FillPhoneActivity fill = start(FillPhoneActivity.class, new Intent(app(), FillPhoneActivity.class));
        // Before any choice the country code shown is 1.
        assertEquals("1", text(fill, R.id.tvCountryNo));
        touch(fill.findViewById(R.id.country_select_layout));
        SelectCountryActivity countries = next(fill, SelectCountryActivity.class);
        touch(root(countries), "Pakistan");
        returnResult(countries, fill);
        assertEquals("92", text(fill, R.id.tvCountryNo));

        // Pakistan numbers have 11 digits
        EditText phone = fill.findViewById(R.id.etPhoneNum);
        View next = fill.findViewById(R.id.btn_continue);
        // Ten digits show the 11-digit hint and keep continue disabled.
        phone.setText("3000000050");
        assertEquals("Please enter a 11-digit phone number", text(fill, R.id.tv_error_tips));
        assertFalse(next.isEnabled());
        // Twelve digits are cut to the first eleven, which enables continue.
        phone.setText("300000005012");
        assertEquals("30000000501", phone.getText().toString());
        assertTrue(next.isEnabled());
        touch(next);

        // The phone screen finishes as it opens the code screen, so this waits out the server
        // round trip.
        waitFor("the code screen", fill::isFinishing);
        VerifyPhoneCodeActivity code = next(fill, VerifyPhoneCodeActivity.class);
        destroy(fill);
        assertEquals("+92 30000000501", text(code, R.id.tv_phone_num));
        ((EditText) code.findViewById(R.id.ev_code)).setText(server().sentCode("92-30000000501"));
        touch(code.findViewById(R.id.btn_continue));
        waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn() && code.isFinishing());
        assertEquals("92-30000000501", AccountManager2.getInstance().getAccount().mPhoneNumber);
        // a new user goes on with the app's own sign-up steps
        next(code, InfoFirstActivity.class);
    }

    @Test
    public void codeScreenCountsDownResendsAndRefusesAWrongCode() throws Exception {
        // Started straight on the code screen for a number that has not signed in before.
        VerifyPhoneCodeActivity code = start(VerifyPhoneCodeActivity.class, screen(VerifyPhoneCodeActivity.class, "30000000502"));
        TextView send = code.findViewById(R.id.btn_send);
        assertEquals("30s", send.getText().toString());
        assertFalse(send.isEnabled());
        // By these counts, ten idle steps take the countdown down one second, and the 300 further
        // steps run it out to Send.
        for (int i = 0; i < 10; i++) idle();
        assertEquals("29s", send.getText().toString());
        for (int i = 0; i < 300; i++) idle();
        assertEquals("Send", send.getText().toString());
        assertTrue(send.isEnabled());

        // Resend finishes this screen and opens a fresh one for the same number.
        touch(send);
        waitFor("a fresh code screen", code::isFinishing);
        VerifyPhoneCodeActivity again = next(code, VerifyPhoneCodeActivity.class);
        destroy(code);
        String sent = server().sentCode("92-30000000502");
        EditText input = again.findViewById(R.id.ev_code);
        // Three characters of the code are not enough to enable continue.
        input.setText(sent.substring(0, 3));
        assertFalse(again.findViewById(R.id.btn_continue).isEnabled());
        input.setText(wrong(sent));
        touch(again.findViewById(R.id.btn_continue));
        assertEquals("sms code is wrong", toast());
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        // A wrong code also ends the screen and opens another, whose countdown starts again at
        // 30s.
        assertTrue(again.isFinishing());
        VerifyPhoneCodeActivity third = next(again, VerifyPhoneCodeActivity.class);
        assertEquals("30s", ((TextView) third.findViewById(R.id.btn_send)).getText().toString());
    }

    @Test
    public void passwordScreensKeepTheirRules() throws Exception {
        Intent noPhone = new Intent(app(), PasswordLoginActivity.class);
        // Without the phone extras the login screen finishes at once.
        assertTrue(start(PasswordLoginActivity.class, noPhone).isFinishing());

        PasswordRegisterActivity register = start(PasswordRegisterActivity.class, screen(PasswordRegisterActivity.class, "30000000503"));
        EditText password = register.findViewById(R.id.ev_password);
        EditText repeat = register.findViewById(R.id.ev_re_password);
        View done = register.findViewById(R.id.btn_continue);
        // Text containing '#' is refused as a whole, leaving the field empty.
        password.setText("ab#12");
        assertEquals("", password.getText().toString());
        // Five matching characters keep done disabled; it takes six matching ones to enable it.
        password.setText("abc12");
        repeat.setText("abc12");
        assertFalse(done.isEnabled());
        password.setText("abc123");
        repeat.setText("abc124");
        assertEquals("The passwords do not match", text(register, R.id.tv_error_tips));
        assertFalse(done.isEnabled());
        repeat.setText("abc123");
        assertTrue(done.isEnabled());
        // Changing the first field rechecks the match against the repeat field, so the mismatch
        // error comes back.
        password.setText("abc1234");
        assertFalse(done.isEnabled());
        assertEquals("The passwords do not match", text(register, R.id.tv_error_tips));
        password.setText("abc123");
        assertTrue(done.isEnabled());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye button shows the password as plain text and marks itself selected.
        touch(register.findViewById(R.id.eye_btn));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(register.findViewById(R.id.eye_btn).isSelected());
        // The clear button empties the repeat field, which disables done again.
        touch(register.findViewById(R.id.clean_re_btn));
        assertEquals("", repeat.getText().toString());
        assertFalse(done.isEnabled());

        PasswordLoginActivity login = start(PasswordLoginActivity.class, screen(PasswordLoginActivity.class, "30000000503"));
        EditText secret = login.findViewById(R.id.ev_password);
        // A 20-character password enables continue; at 21 characters it is disabled.
        secret.setText("abc12345678901234567");
        assertTrue(login.findViewById(R.id.btn_continue).isEnabled());
        secret.setText("abc123456789012345678");
        assertFalse(login.findViewById(R.id.btn_continue).isEnabled());
        // help: log in with a code instead
        touch(login.findViewById(R.id.help_btn));
        waitFor("the code screen", login::isFinishing);
        VerifyPhoneCodeActivity code = next(login, VerifyPhoneCodeActivity.class);
        // The code screen shows the same +92 number that the login screen was given.
        assertEquals("+92 30000000503", text(code, R.id.tv_phone_num));
    }

    /** The screen for a Pakistan number, as the navigator starts it. */
    private static Intent screen(Class<? extends Activity> screen, String phone) {
        // The number goes without its area code, which travels as a separate extra.
        return new Intent(app(), screen)
                .putExtra("INTENT_PHONE_NUM", phone).putExtra("INTENT_AREA_CODE", "92");
    }

    private static String wrong(String code) {
        // Returns a four-digit code that always differs from the sent one.
        return code.equals("1111") ? "2222" : "1111";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

package com.elverix.aajachat.login;

import static com.elverix.aajachat.login.Screens.root;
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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 7: the framework's own login screens, started by intent, sign in through the app's endpoints. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FrameworkLoginTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void phoneScreenThenCodeScreenSignsIn() throws Exception {
        FillPhoneActivity fill = Screens.start(FillPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), FillPhoneActivity.class));
        assertEquals("1", text(fill, R.id.tvCountryNo));
        Screens.touch(fill.findViewById(R.id.country_select_layout));
        SelectCountryActivity countries = Screens.next(fill, SelectCountryActivity.class);
        Screens.tap(root(countries), "Pakistan");
        Screens.returnResult(countries, fill);
        assertEquals("92", text(fill, R.id.tvCountryNo));

        // Pakistan numbers have 11 digits
        EditText phone = fill.findViewById(R.id.etPhoneNum);
        View next = fill.findViewById(R.id.btn_continue);
        phone.setText("3000000050");
        assertEquals("Please enter a 11-digit phone number", text(fill, R.id.tv_error_tips));
        assertFalse(next.isEnabled());
        phone.setText("300000005012");
        assertEquals("30000000501", phone.getText().toString());
        assertTrue(next.isEnabled());
        Screens.touch(next);

        AppHarness.waitFor("the code screen", fill::isFinishing);
        VerifyPhoneCodeActivity code = Screens.next(fill, VerifyPhoneCodeActivity.class);
        Screens.destroy(fill);
        assertEquals("+92 30000000501", text(code, R.id.tv_phone_num));
        ((EditText) code.findViewById(R.id.ev_code)).setText(AppHarness.server().sentCode("92-30000000501"));
        Screens.touch(code.findViewById(R.id.btn_continue));
        AppHarness.waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn() && code.isFinishing());
        assertEquals("92-30000000501", AccountManager2.getInstance().getAccount().mPhoneNumber);
        // a new user goes on with the app's own sign-up steps
        Screens.next(code, InfoFirstActivity.class);
    }

    @Test
    public void codeScreenCountsDownResendsAndRefusesAWrongCode() throws Exception {
        VerifyPhoneCodeActivity code = Screens.start(VerifyPhoneCodeActivity.class, screen(VerifyPhoneCodeActivity.class, "30000000502"));
        TextView send = code.findViewById(R.id.btn_send);
        assertEquals("30s", send.getText().toString());
        assertFalse(send.isEnabled());
        for (int i = 0; i < 10; i++) AppHarness.idle();
        assertEquals("29s", send.getText().toString());
        for (int i = 0; i < 300; i++) AppHarness.idle();
        assertEquals("Send", send.getText().toString());
        assertTrue(send.isEnabled());

        Screens.touch(send);
        AppHarness.waitFor("a fresh code screen", code::isFinishing);
        VerifyPhoneCodeActivity again = Screens.next(code, VerifyPhoneCodeActivity.class);
        Screens.destroy(code);
        String sent = AppHarness.server().sentCode("92-30000000502");
        EditText input = again.findViewById(R.id.ev_code);
        input.setText(sent.substring(0, 3));
        assertFalse(again.findViewById(R.id.btn_continue).isEnabled());
        input.setText(wrong(sent));
        Screens.touch(again.findViewById(R.id.btn_continue));
        assertEquals("sms code is wrong", Screens.toast());
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertTrue(again.isFinishing());
        VerifyPhoneCodeActivity third = Screens.next(again, VerifyPhoneCodeActivity.class);
        assertEquals("30s", ((TextView) third.findViewById(R.id.btn_send)).getText().toString());
    }

    @Test
    public void passwordScreensKeepTheirRules() throws Exception {
        Intent noPhone = new Intent(RuntimeEnvironment.getApplication(), PasswordLoginActivity.class);
        assertTrue(Screens.start(PasswordLoginActivity.class, noPhone).isFinishing());

        PasswordRegisterActivity register = Screens.start(PasswordRegisterActivity.class, screen(PasswordRegisterActivity.class, "30000000503"));
        EditText password = register.findViewById(R.id.ev_password);
        EditText repeat = register.findViewById(R.id.ev_re_password);
        View done = register.findViewById(R.id.btn_continue);
        password.setText("ab#12");
        assertEquals("", password.getText().toString());
        password.setText("abc12");
        repeat.setText("abc12");
        assertFalse(done.isEnabled());
        password.setText("abc123");
        repeat.setText("abc124");
        assertEquals("The passwords do not match", text(register, R.id.tv_error_tips));
        assertFalse(done.isEnabled());
        repeat.setText("abc123");
        assertTrue(done.isEnabled());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        Screens.touch(register.findViewById(R.id.eye_btn));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(register.findViewById(R.id.eye_btn).isSelected());
        Screens.touch(register.findViewById(R.id.clean_re_btn));
        assertEquals("", repeat.getText().toString());
        assertFalse(done.isEnabled());

        PasswordLoginActivity login = Screens.start(PasswordLoginActivity.class, screen(PasswordLoginActivity.class, "30000000503"));
        EditText secret = login.findViewById(R.id.ev_password);
        secret.setText("abc12345678901234567");
        assertTrue(login.findViewById(R.id.btn_continue).isEnabled());
        secret.setText("abc123456789012345678");
        assertFalse(login.findViewById(R.id.btn_continue).isEnabled());
        // help: log in with a code instead
        Screens.touch(login.findViewById(R.id.help_btn));
        AppHarness.waitFor("the code screen", login::isFinishing);
        VerifyPhoneCodeActivity code = Screens.next(login, VerifyPhoneCodeActivity.class);
        assertEquals("+92 30000000503", text(code, R.id.tv_phone_num));
    }

    /** The screen for a Pakistan number, as the navigator starts it. */
    private static Intent screen(Class<? extends Activity> screen, String phone) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("INTENT_PHONE_NUM", phone).putExtra("INTENT_AREA_CODE", "92");
    }

    private static String wrong(String code) {
        return code.equals("1111") ? "2222" : "1111";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

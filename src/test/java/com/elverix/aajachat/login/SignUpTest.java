package com.elverix.aajachat.login;

import static com.elverix.aajachat.login.Screens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.crop.RectangleCropActivity;
import com.elverix.aajachat.business.login.infofirst.AvatarView;
import com.elverix.aajachat.business.login.infofirst.InfoFirstActivity;
import com.elverix.aajachat.business.login.infosecond.InfoSecondActivity;
import com.elverix.aajachat.business.login.landing.LoginLandingActivity;
import com.elverix.aajachat.business.login.verify.LoginVerifyActivity;
import com.elverix.aajachat.business.loctionchoose.LocationChooseActivity;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.UserAccountBean;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Job 2: a new user's sign-up steps after the code check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void newUserFillsBothStepsAndIsUploaded() throws Exception {
        Activity main = Screens.launch();
        Activity[] steps = newUserSignsIn(main, "9123400001");
        Activity landing = steps[0];
        Activity verify = steps[1];
        InfoFirstActivity first = (InfoFirstActivity) steps[2];

        // avatar from the gallery, then the square crop
        galleryAnswers();
        Screens.touch(Screens.first(root(first), AvatarView.class));
        Screens.tap(root(Screens.dialog()), "\ue640    Choose from album");
        ShadowActivity.IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        AppHarness.idle();
        RectangleCropActivity crop = Screens.next(first, RectangleCropActivity.class);
        Screens.crop(crop);
        Screens.returnResult(crop, first);
        UserAccountBean account = AccountManager2.getInstance().getAccount();
        assertTrue(new File(account.mAvatar).length() > 0);

        // NEXT needs a name and a gender
        View next = Screens.find(root(first), "NEXT");
        Screens.first(root(first), EditText.class).setText("Neha");
        AppHarness.idle();
        assertFalse(next.isClickable());
        touchGenderButton(first, "Female");
        assertTrue(next.isClickable());
        Screens.tap(root(first), "NEXT");
        InfoSecondActivity second = Screens.next(first, InfoSecondActivity.class);

        // DONE needs a birthday and a country
        View done = Screens.find(root(second), "DONE");
        Screens.tap(root(second), "Birthday");
        DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
        picker.updateDate(2001, 6, 9);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertTrue(AppHarness.screenTexts(second).contains("9-7-2001"));
        assertFalse(done.isClickable());
        Screens.tap(root(second), "Location");
        LocationChooseActivity location = Screens.next(second, LocationChooseActivity.class);
        AppHarness.waitFor("the countries", () -> Screens.findOrNull(root(location), "India(+91)") != null);
        Screens.tap(root(location), "India(+91)");
        Screens.returnResult(location, second);
        AppHarness.waitFor("DONE to enable", done::isClickable);
        Screens.first(root(second), EditText.class).setText("neha@example.com");
        Screens.tap(root(second), "DONE");

        assertTrue(second.isFinishing() && first.isFinishing() && verify.isFinishing() && landing.isFinishing());
        for (Activity screen : new Activity[] {second, first, verify}) Screens.destroy(screen);
        Screens.returnResult(landing, main);
        assertEquals(Color.WHITE, Screens.find(root(main), "Me").getCurrentTextColor());
        AppHarness.waitFor("the profile upload", () -> account.mAvatar.startsWith(AppHarness.server().getBaseUrl()));
        JSONObject stored = AppHarness.server().user(account.mAppUid);
        assertEquals("Neha", stored.getString("nickname"));
        assertEquals(2, stored.getInt("gender"));
        assertEquals("9-7-2001", stored.getString("birthday"));
        assertEquals("India", stored.getString("country"));
        assertEquals("neha@example.com", stored.getString("email"));
        assertEquals(account.mAvatar, stored.getString("avatar"));
    }

    @Test
    public void leavingTheStepsAsksFirstAndExitKeepsTheSignIn() throws Exception {
        Activity main = Screens.launch();
        Activity[] steps = newUserSignsIn(main, "9123400002");
        InfoFirstActivity first = (InfoFirstActivity) steps[2];
        first.onBackPressed();
        assertTrue(AppHarness.texts(Screens.root(Screens.dialog())).contains("Quit registration?"));
        Screens.tap(Screens.root(Screens.dialog()), "CANCEL");
        assertFalse(first.isFinishing());

        Screens.first(root(first), EditText.class).setText("Ravi");
        touchGenderButton(first, "Male");
        Screens.tap(root(first), "NEXT");
        InfoSecondActivity second = Screens.next(first, InfoSecondActivity.class);
        Screens.tap(root(second), "\ue622");
        Screens.tap(Screens.root(Screens.dialog()), "EXIT");
        assertTrue(second.isFinishing() && first.isFinishing() && steps[1].isFinishing() && steps[0].isFinishing());
        for (Activity screen : new Activity[] {second, first, steps[1]}) Screens.destroy(screen);
        Screens.returnResult(steps[0], main);
        assertTrue(AccountManager2.getInstance().isLoggedIn());
        assertEquals("Ravi", AccountManager2.getInstance().getAccount().mNickName);
        assertEquals(Color.WHITE, Screens.find(root(main), "Me").getCurrentTextColor());
    }

    /** A guest taps Me and signs in with a new Indian number, typing the texted code: landing, verify, InfoFirst. */
    static Activity[] newUserSignsIn(Activity main, String phone) throws Exception {
        Screens.tap(root(main), "Me");
        LoginLandingActivity landing = Screens.next(main, LoginLandingActivity.class);
        Screens.first(root(landing), EditText.class).setText(phone);
        Screens.tap(root(landing), "LOGIN");
        LoginVerifyActivity verify = Screens.next(landing, LoginVerifyActivity.class);
        // outside India the code shows in a dialog; in India it comes by SMS (PhoneSignInTest)
        Screens.first(root(verify), EditText.class).setText(waitForCode("91-" + phone));
        Screens.tap(root(verify), "NEXT");
        AppHarness.waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn());
        return new Activity[] {landing, verify, Screens.next(verify, InfoFirstActivity.class)};
    }

    static String waitForCode(String phone) throws Exception {
        AppHarness.waitFor("the code", () -> AppHarness.server().sentCode(phone) != null);
        return AppHarness.server().sentCode(phone);
    }

    /** A gallery app is installed: picking an image resolves. */
    static void galleryAnswers() {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
    }

    /** A picture as a gallery hands it over. */
    static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM-0001.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The round button next to the gender's label. */
    static void touchGenderButton(Activity activity, String label) throws Exception {
        View text = Screens.find(root(activity), label);
        ViewGroup row = (ViewGroup) text.getParent();
        Screens.touch(row.getChildAt(row.indexOfChild(text) + 1));
    }
}

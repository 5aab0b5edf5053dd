package com.elverix.aajachat.login;

import static com.elverix.aajachat.AppHarness.allowPermissions;
import static com.elverix.aajachat.AppHarness.answer;
import static com.elverix.aajachat.AppHarness.app;
import static com.elverix.aajachat.AppHarness.dialog;
import static com.elverix.aajachat.AppHarness.find;
import static com.elverix.aajachat.AppHarness.first;
import static com.elverix.aajachat.AppHarness.idle;
import static com.elverix.aajachat.AppHarness.next;
import static com.elverix.aajachat.AppHarness.png;
import static com.elverix.aajachat.AppHarness.returnResult;
import static com.elverix.aajachat.AppHarness.root;
import static com.elverix.aajachat.AppHarness.server;
import static com.elverix.aajachat.AppHarness.touch;
import static com.elverix.aajachat.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elverix.aajachat.business.crop.CropView;
import com.elverix.aajachat.business.crop.RectangleCropActivity;
import com.elverix.aajachat.business.login.infofirst.AvatarView;
import com.elverix.aajachat.business.login.infofirst.InfoFirstActivity;
import com.elverix.aajachat.business.login.landing.LoginLandingActivity;
import com.elverix.aajachat.business.login.verify.LoginVerifyActivity;
import com.elverix.aajachat.common.user.account.AccountManager2;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The sign-in and sign-up steps and the avatar sheet they share with the other screens. */
public final class Screens {

    private Screens() {
    }

    /** A guest taps Me and signs in with a new Indian number, typing the texted code: landing, verify, InfoFirst. */
    static Activity[] newUserSignsIn(Activity main, String phone) throws Exception {
        touch(root(main), "Me");
        LoginLandingActivity landing = next(main, LoginLandingActivity.class);
        first(root(landing), EditText.class).setText(phone);
        touch(root(landing), "LOGIN");
        LoginVerifyActivity verify = next(landing, LoginVerifyActivity.class);
        // outside India the code shows in a dialog; in India it comes by SMS (PhoneSignInTest)
        first(root(verify), EditText.class).setText(waitForCode("91-" + phone));
        touch(root(verify), "NEXT");
        waitFor("the sign-in", () -> AccountManager2.getInstance().isLoggedIn());
        return new Activity[] {landing, verify, next(verify, InfoFirstActivity.class)};
    }

    static String waitForCode(String phone) throws Exception {
        waitFor("the code", () -> server().sentCode(phone) != null);
        return server().sentCode(phone);
    }

    /** The avatar sheet's "album" choice, a picture from the gallery, then the square crop. */
    public static void pickAvatar(Activity screen) throws Exception {
        answer(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        touch(first(root(screen), AvatarView.class));
        touch(root(dialog()), "\ue640    Choose from album");
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = png(new File(app().getCacheDir(), "DCIM-0001.png"), 640, 480);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        crop(next(screen, RectangleCropActivity.class), screen);
    }

    /** The user allows the crop screen to read the picture, waits for it in the frame and taps Done. */
    public static void crop(RectangleCropActivity crop, Activity caller) throws Exception {
        allowPermissions(crop);
        CropView frame = first(root(crop), CropView.class);
        waitFor("the picture in the crop frame", () -> frame.getShowAndCropFrame() != null);
        touch(root(crop), "Done");
        waitFor("the cropped picture", crop::isFinishing);
        returnResult(crop, caller);
    }

    /** The round button next to the gender's label. */
    public static void touchGender(View root, String label) throws Exception {
        View text = find(root, label);
        ViewGroup row = (ViewGroup) text.getParent();
        touch(row.getChildAt(row.indexOfChild(text) + 1));
    }
}

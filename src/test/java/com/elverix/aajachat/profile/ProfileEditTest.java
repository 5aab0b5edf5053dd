package com.elverix.aajachat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.crop.RectangleCropActivity;
import com.elverix.aajachat.business.login.infofirst.AvatarView;
import com.elverix.aajachat.business.loctionchoose.LocationChooseActivity;
import com.elverix.aajachat.business.profileedit.ProfileEditActivity;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.user.account.UserAccountBean;
import com.elverix.aajachat.login.Screens;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** Job 3: the profile is edited from the Me tab, kept on the account and uploaded on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileEditTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void editedProfileIsKeptUploadedAndShownInTheMenu() throws Exception {
        AppHarness.signIn("+92", "30000000201");
        UserAccountBean account = AccountManager2.getInstance().getAccount();
        Activity main = Screens.launch();
        Screens.tap(Screens.root(main), "Me");
        Screens.tap(Screens.root(main), account.mNickName);
        ProfileEditActivity edit = Screens.next(main, ProfileEditActivity.class);
        View form = Screens.root(edit);

        // a new photo from the camera, cropped in place
        cameraAnswers();
        Screens.touch(Screens.first(form, AvatarView.class));
        Screens.tap(Screens.root(Screens.dialog()), "\ue63f    Task a photo");
        Screens.allowPermissions(edit);
        ShadowActivity.IntentForResult capture = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        takePhoto((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(edit).receiveResult(capture.intent, Activity.RESULT_OK, null);
        RectangleCropActivity crop = Screens.next(edit, RectangleCropActivity.class);
        Screens.crop(crop);
        Screens.returnResult(crop, edit);

        field(form, "Name").setText("Tariq");
        touchGenderButton(form, "Male");
        Screens.tap(form, "Birthday");
        DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
        picker.updateDate(1990, 0, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.tap(form, "Location");
        LocationChooseActivity location = Screens.next(edit, LocationChooseActivity.class);
        AppHarness.waitFor("the countries", () -> Screens.findOrNull(Screens.root(location), "Pakistan(+92)") != null);
        Screens.tap(Screens.root(location), "Pakistan(+92)");
        Screens.returnResult(location, edit);
        assertEquals("+92-30000000201", field(form, "WhatsApp").getText().toString());
        field(form, "WhatsApp").setText("+923000000201");
        field(form, "Facebook").setText("tariq.fb");
        field(form, "Email").setText("tariq@example.com");
        field(form, "Introduction").setText("Cricket and chai");

        edit.onBackPressed();
        Screens.back(edit, main, false);
        assertEquals("Tariq", account.mNickName);
        assertEquals(1, account.mGender);
        assertEquals("15-1-1990", account.mBirthDay);
        assertEquals("Pakistan", account.mCountry);
        assertEquals("tariq.fb", account.mFaceBook);
        AppHarness.waitFor("the saved account", () -> new JSONObject(read(PathConfig.getAccountDir() + "account_info.json")).optString("facebook_no").equals("tariq.fb"));

        AppHarness.waitFor("the upload", () -> account.mAvatar.startsWith(AppHarness.server().getBaseUrl()));
        JSONObject stored = AppHarness.server().user(account.mAppUid);
        assertEquals("Tariq", stored.getString("nickname"));
        assertEquals(1, stored.getInt("gender"));
        assertEquals("15-1-1990", stored.getString("birthday"));
        assertEquals("Pakistan", stored.getString("country"));
        assertEquals("+923000000201", stored.getString("whatsapp_no"));
        assertEquals("tariq.fb", stored.getString("facebook_no"));
        assertEquals("tariq@example.com", stored.getString("email"));
        assertEquals("Cricket and chai", stored.getString("biography"));
        assertEquals(account.mAvatar, stored.getString("avatar"));

        // the Me tab shows the new name and picture
        View name = Screens.find(Screens.root(main), "Tariq");
        ImageView avatar = Screens.first((View) name.getParent(), ImageView.class);
        assertTrue(AppHarness.screenTexts(main).contains("Cricket and chai"));
        AppHarness.waitFor("the picture", () -> avatar.getDrawable() != null
                && !avatar.getDrawable().getConstantState().equals(main.getDrawable(R.drawable.default_avatar).getConstantState()));
    }

    @Test
    public void leavingWithoutANewPictureUploadsTheFieldsOnly() throws Exception {
        AppHarness.signIn("+92", "30000000202");
        UserAccountBean account = AccountManager2.getInstance().getAccount();
        String picture = account.mAvatar;
        Activity main = Screens.launch();
        Screens.tap(Screens.root(main), "Me");
        Screens.tap(Screens.root(main), account.mNickName);
        ProfileEditActivity edit = Screens.next(main, ProfileEditActivity.class);
        field(Screens.root(edit), "Introduction").setText("Just the words");
        edit.onBackPressed();
        Screens.back(edit, main, false);
        AppHarness.waitFor("the upload", () -> AppHarness.server().user(account.mAppUid).getString("biography").equals("Just the words"));
        assertEquals("", AppHarness.server().user(account.mAppUid).getString("avatar"));
        assertEquals(picture, account.mAvatar);
    }

    static EditText field(View root, String label) {
        return Screens.first((View) Screens.find(root, label).getParent(), EditText.class);
    }

    static void touchGenderButton(View root, String label) throws Exception {
        View text = Screens.find(root, label);
        ViewGroup row = (ViewGroup) text.getParent();
        Screens.touch(row.getChildAt(row.indexOfChild(text) + 1));
    }

    static String read(String path) {
        return com.uc.videomaker.util.file.FilePathResolver.readFile(path);
    }

    /** A camera app is installed. */
    static void cameraAnswers() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera app writes its photo where it was asked to: the app's avatar file, shared through its FileProvider. */
    static void takePhoto(Uri output) throws Exception {
        assertEquals("com.elverix.aajachat.fileprovider", output.getAuthority());
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc6633);
        try (OutputStream out = new FileOutputStream(PathConfig.getAvatarPath())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

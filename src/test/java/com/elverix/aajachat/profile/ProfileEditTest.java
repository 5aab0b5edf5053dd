/*
 * Edits a signed-in account's profile, opened from its name on the Me tab, then leaves with back.
 * It checks three places: the UserAccountBean fields, account_info.json on disk, and the user
 * record on the harness server. The first test also takes a camera photo: it writes a PNG to the
 * avatar path, returns RESULT_OK to the capture request, and crops the image, after which the
 * avatar URL points at the server. The second test leaves without a photo, so the server's avatar
 * stays empty.
 */
package com.elverix.aajachat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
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
import com.elverix.aajachat.login.SignUpTest;
import com.uc.videomaker.util.file.FilePathResolver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The profile is edited from the Me tab, kept on the account and uploaded on leaving. */
public class ProfileEditTest extends AppHarness {

    /** The profile, opened from the name on the Me tab. */
    private static ProfileEditActivity openProfile(Activity main, UserAccountBean account) throws Exception {
        touch(root(main), "Me");
        // The Me tab shows the nickname as text, so the account's own name finds the row that
        // opens the editor.
        touch(root(main), account.mNickName);
        return next(main, ProfileEditActivity.class);
    }

    @Test
    public void editedProfileIsKeptUploadedAndShownInTheMenu() throws Exception {
        signIn("+92", "30000000201");
        UserAccountBean account = AccountManager2.getInstance().getAccount();
        Activity main = launch();
        ProfileEditActivity edit = openProfile(main, account);
        View form = root(edit);

        // a new photo from the camera (written where the app asked, through its FileProvider), cropped in place
        answer(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        touch(first(form, AvatarView.class));
        touch(root(dialog()), "\ue63f    Task a photo");
        // Grants the runtime permissions the editor requests before it starts the camera intent.
        allowPermissions(edit);
        ShadowActivity.IntentForResult capture = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a content URI under the app's FileProvider authority rather than a
        // file path.
        assertEquals("com.elverix.aajachat.fileprovider", output.getAuthority());
        // Writes a 480 by 640 image at the avatar path; the RESULT_OK below carries no data, so
        // the app has to read this file.
        png(new File(PathConfig.getAvatarPath()), 480, 640);
        shadowOf(edit).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Screens.crop(next(edit, RectangleCropActivity.class), edit);

        field(form, "Name").setText("Tariq");
        Screens.touchGender(form, "Male");
        touch(form, "Birthday");
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePicker months are zero-based, so 11 is December and this picks 31 December 1990,
        // stored below as "31-12-1990".
        picker.updateDate(1990, 11, 31);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        touch(form, "Location");
        LocationChooseActivity location = next(edit, LocationChooseActivity.class);
        waitFor("the countries", () -> findOrNull(root(location), "Pakistan(+92)") != null);
        touch(root(location), "Pakistan(+92)");
        returnResult(location, edit);
        // The WhatsApp field starts filled from the signed-in number as code, dash, number, and is
        // then overwritten.
        assertEquals("+92-30000000201", field(form, "WhatsApp").getText().toString());
        field(form, "WhatsApp").setText("+923000000201");
        field(form, "Facebook").setText("tariq.fb");
        field(form, "Email").setText("tariq@example.com");
        field(form, "Introduction").setText("Cricket and chai");

        edit.onBackPressed();
        back(edit, main, false);
        assertEquals("Tariq", account.mNickName);
        // Choosing Male stores gender 1.
        assertEquals(1, account.mGender);
        assertEquals("31-12-1990", account.mBirthDay);
        // The age is compared with SignUpTest's own reckoning for a birthday on 31 December 1990.
        assertEquals(SignUpTest.ageOn31December(1990), account.mAge);
        assertEquals("Pakistan", account.mCountry);
        assertEquals("tariq.fb", account.mFaceBook);
        waitFor("the saved account", () -> new JSONObject(FilePathResolver.readFile(PathConfig.getAccountDir() + "account_info.json"))
                .optString("facebook_no").equals("tariq.fb"));

        // The avatar is uploaded after leaving the editor; once the upload is done, mAvatar holds
        // a URL on the harness server.
        waitFor("the upload", () -> account.mAvatar.startsWith(server().getBaseUrl()));
        JSONObject stored = server().user(account.mAppUid);
        assertEquals("Tariq", stored.getString("nickname"));
        assertEquals(1, stored.getInt("gender"));
        assertEquals("31-12-1990", stored.getString("birthday"));
        assertEquals("Pakistan", stored.getString("country"));
        assertEquals("+923000000201", stored.getString("whatsapp_no"));
        assertEquals("tariq.fb", stored.getString("facebook_no"));
        assertEquals("tariq@example.com", stored.getString("email"));
        assertEquals("Cricket and chai", stored.getString("biography"));
        assertEquals(account.mAvatar, stored.getString("avatar"));

        // the Me tab shows the new name and picture
        View name = find(root(main), "Tariq");
        // The avatar is taken as the first ImageView inside the name's parent.
        ImageView avatar = first((View) name.getParent(), ImageView.class);
        assertTrue(screenTexts(main).contains("Cricket and chai"));
        // Compares constant states to confirm the picture is no longer the default avatar
        // drawable.
        waitFor("the picture", () -> avatar.getDrawable() != null
                && !avatar.getDrawable().getConstantState().equals(main.getDrawable(R.drawable.default_avatar).getConstantState()));
    }

    @Test
    public void leavingWithoutANewPictureUploadsTheFieldsOnly() throws Exception {
        signIn("+92", "30000000202");
        UserAccountBean account = AccountManager2.getInstance().getAccount();
        String picture = account.mAvatar;
        Activity main = launch();
        ProfileEditActivity edit = openProfile(main, account);
        field(root(edit), "Introduction").setText("Just the words");
        edit.onBackPressed();
        back(edit, main, false);
        waitFor("the upload", () -> server().user(account.mAppUid).getString("biography").equals("Just the words"));
        // No photo was taken, so the server's avatar stays empty and the local mAvatar is
        // unchanged.
        assertEquals("", server().user(account.mAppUid).getString("avatar"));
        assertEquals(picture, account.mAvatar);
    }

    private static EditText field(View root, String label) {
        // Each input sits in the same parent as its label, so the first EditText there is the
        // field for that label.
        return first((View) find(root, label).getParent(), EditText.class);
    }
}

package com.elverix.aajachat.groups;

import static com.elverix.aajachat.login.Screens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.country.CountrySelectActivity;
import com.elverix.aajachat.business.crop.RectangleCropActivity;
import com.elverix.aajachat.business.language.LanguageSelectActivity;
import com.elverix.aajachat.business.login.infofirst.AvatarView;
import com.elverix.aajachat.business.mygroup.MyGroupActivity;
import com.elverix.aajachat.business.newgroup.newgroupfirst.NewGroupFirstActivity;
import com.elverix.aajachat.business.newgroup.newgroupsecond.NewGroupSecondActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.aajachat.friends.Flow;
import com.elverix.aajachat.login.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Job 5: a new group from My groups' add button, in two steps, and editing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewGroupTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @After
    public void leave() {
        Flow.close();
    }

    @Test
    public void twoStepsCreateTheGroupWithItsCover() throws Exception {
        int uid = Flow.signIn("8129400001");
        Activity main = Flow.launch();
        Screens.tap(root(main), "Me");
        Screens.tap(root(main), "My Groups");
        MyGroupActivity groups = Screens.next(main, MyGroupActivity.class);
        UserManager.getInstance().setPoints(5);
        Screens.tap(root(groups), "Add WhatsApp group");
        NewGroupFirstActivity first = Screens.next(groups, NewGroupFirstActivity.class);

        // cover: the avatar sheet, the gallery, the square crop
        galleryAnswers();
        Screens.touch(Screens.first(root(first), AvatarView.class));
        Screens.tap(root(Screens.dialog()), "\ue640    Choose from album");
        ShadowActivity.IntentForResult pick = shadowOf(first).getNextStartedActivityForResult();
        shadowOf(first).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        AppHarness.idle();
        RectangleCropActivity crop = Screens.next(first, RectangleCropActivity.class);
        Screens.allowPermissions(crop);
        AppHarness.waitFor("the picture in the crop frame", () -> { Screens.tap(root(crop), "Done"); return crop.isFinishing(); });
        Screens.returnResult(crop, first);

        // name and invite link, then NEXT
        List<EditText> fields = Flow.all(root(first), EditText.class);
        fields.get(0).setText("Weekend Hikers");
        fields.get(1).setText("https://chat.whatsapp.com/Hike9400001");
        Screens.tap(root(first), "NEXT");
        NewGroupSecondActivity second = Screens.next(first, NewGroupSecondActivity.class);

        // country, language, description, submit
        Screens.tap(root(second), "Country");
        CountrySelectActivity country = Screens.next(second, CountrySelectActivity.class);
        Screens.tap(root(country), "India");
        Screens.returnResult(country, second);
        Screens.tap(root(second), "Language");
        LanguageSelectActivity language = Screens.next(second, LanguageSelectActivity.class);
        Screens.tap(root(language), "Hindi");
        Screens.returnResult(language, second);
        Screens.first(root(second), EditText.class).setText("Trails every Sunday");
        Screens.tap(root(second), "Submit");
        AppHarness.waitFor("the group to be created", second::isFinishing);
        Screens.returnResult(second, first);
        Screens.returnResult(first, groups);

        assertEquals(2, UserManager.getInstance().getPoints());
        assertTrue(AppHarness.screenTexts(groups).contains("Weekend Hikers"));
        JSONObject stored = new JSONArray(Flow.post("/v1/user/getusercreatechat", "app_uid", "" + uid, "chat_type", "0")).getJSONObject(0);
        assertEquals("Hike9400001", stored.getString("chat_id"));
        assertEquals("India", stored.getString("country"));
        assertEquals("Hindi", stored.getString("language"));
        assertEquals("Trails every Sunday", stored.getString("chat_desc"));
        assertTrue(stored.getString("thumbnail").startsWith(AppHarness.server().getBaseUrl() + "/media/upload"));
    }

    @Test
    public void linkMustMatchTheTypeAndEndInLettersAndDigits() throws Exception {
        Flow.signIn("8129400002");
        String[][] cases = {
                {"0", "https://chat.whatsapp.com/Abc123", "Abc123"},
                {"0", "whatsapp://chat?code=Xyz789", "Xyz789"},
                {"0", "https://t.me/Abc123", null},
                {"0", "https://chat.whatsapp.com/Abc-123", null},
                {"0", "https://chat.whatsapp.com/", null},
                {"1", "https://t.me/joinchat/Tg42", "Tg42"},
                {"1", "https://telegram.me/Tg43", "Tg43"},
                {"1", "https://chat.whatsapp.com/Abc123", null},
        };
        for (String[] c : cases) {
            GroupBean bean = new GroupBean();
            bean.mChatType = Integer.parseInt(c[0]);
            IntentNavigator.openNewGroupFirst(Flow.from, 0, bean);
            Activity first = Flow.next(NewGroupFirstActivity.class);
            List<EditText> fields = Flow.all(root(first), EditText.class);
            fields.get(0).setText("Links");
            fields.get(1).setText(c[1]);
            Flow.tap(root(first), "NEXT");
            Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (c[2] == null) {
                assertNull(c[1], second);
                assertEquals("group link invalid", Screens.toast());
            } else {
                assertEquals(c[1], c[2], ((GroupBean) second.getSerializableExtra("group_bean")).mChatId);
            }
        }
    }

    @Test
    public void nameKeeps25CharactersAndNextNeedsNameAndLink() throws Exception {
        Flow.signIn("8129400003");
        GroupBean bean = new GroupBean();
        bean.mChatType = 0;
        IntentNavigator.openNewGroupFirst(Flow.from, 0, bean);
        Activity first = Flow.next(NewGroupFirstActivity.class);
        List<EditText> fields = Flow.all(root(first), EditText.class);
        View next = Flow.withText(root(first), "NEXT");
        fields.get(0).setText("A name that is much longer than allowed");
        AppHarness.idle();
        assertEquals("A name that is much longe", fields.get(0).getText().toString());
        assertFalse(next.isClickable());
        fields.get(1).setText("https://chat.whatsapp.com/Abc123");
        AppHarness.idle();
        assertTrue(next.isClickable());
        fields.get(0).setText("");
        AppHarness.idle();
        assertFalse(next.isClickable());
    }

    @Test
    public void backAsksFirstOnlyAfterAnEdit() throws Exception {
        Flow.signIn("8129400004");
        GroupBean bean = new GroupBean();
        bean.mChatType = 1;
        IntentNavigator.openNewGroupFirst(Flow.from, 0, bean);
        Activity untouched = Flow.next(NewGroupFirstActivity.class);
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        IntentNavigator.openNewGroupFirst(Flow.from, 0, bean);
        Activity edited = Flow.next(NewGroupFirstActivity.class);
        Flow.all(root(edited), EditText.class).get(0).setText("Half done");
        edited.onBackPressed();
        assertFalse(edited.isFinishing());
        Dialog confirm = Screens.dialog();
        assertTrue(AppHarness.texts(root(confirm)).contains(edited.getString(R.string.exit_new_group)));
        Flow.tap(root(confirm), edited.getString(R.string.continue_confirm));
        assertTrue(edited.isFinishing());
    }

    @Test
    public void editFromTheGroupMenuChangesIt() throws Exception {
        int uid = Flow.signIn("8129400005");
        Flow.post("/v1/user/modifychat", "app_uid", "" + uid, "chat_id", "Tg9400005", "chat_name", "Book Club",
                "chat_desc", "Monthly reads", "country", "India", "language", "English", "chat_type", "1", "status", "1");
        Activity main = Flow.launch();
        Screens.tap(root(main), "Me");
        Screens.tap(root(main), "My Groups");
        final MyGroupActivity groups = Screens.next(main, MyGroupActivity.class);
        Screens.tap(root(groups), "Telegram");
        AppHarness.waitFor("the group", () -> AppHarness.screenTexts(groups).contains("Book Club"));
        UserManager.getInstance().setPoints(1);
        View row = Flow.withText(root(groups), "Book Club");
        while (!(row instanceof GroupItemView)) row = (View) row.getParent();
        Flow.tap(row, "\ue627");
        Flow.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Edit");

        NewGroupFirstActivity first = Screens.next(groups, NewGroupFirstActivity.class);
        assertTrue(AppHarness.screenTexts(first).containsAll(Arrays.asList("Edit group", "Book Club", "https://t.me/joinchat/Tg9400005")));
        Flow.all(root(first), EditText.class).get(0).setText("Book Club Weekly");
        Screens.tap(root(first), "NEXT");
        NewGroupSecondActivity second = Screens.next(first, NewGroupSecondActivity.class);
        assertTrue(AppHarness.screenTexts(second).containsAll(Arrays.asList("India", "English", "Monthly reads")));
        Screens.tap(root(second), "Save");
        AppHarness.waitFor("the group to be saved", second::isFinishing);
        Screens.returnResult(second, first);
        Screens.returnResult(first, groups);

        assertEquals("Group updated", Screens.toast());
        assertTrue(AppHarness.screenTexts(groups).contains("Book Club Weekly"));
        assertEquals(1, UserManager.getInstance().getPoints());
        JSONArray stored = new JSONArray(Flow.post("/v1/user/getusercreatechat", "app_uid", "" + uid, "chat_type", "1"));
        assertEquals(1, stored.length());
        assertEquals("Book Club Weekly", stored.getJSONObject(0).getString("chat_name"));
    }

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
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM-0002.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff33cc66);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Tests of the two-step new-group flow and of editing a group. The full creation path goes My
 * Groups, then step one (cover, name, link), then step two (country, language, description).
 * Results are handed back up the chain second, first, groups, and the test checks the points spent
 * and the stored record. The link test drives step one alone over a table of links and types. It
 * checks the chat id pulled from each accepted link and the toast for each refused one. Other
 * tests cover the name limit and the NEXT enabling, the back confirmation after an edit, and an
 * edit that saves without spending points.
 */
package com.elverix.aajachat.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.country.CountrySelectActivity;
import com.elverix.aajachat.business.language.LanguageSelectActivity;
import com.elverix.aajachat.business.mygroup.MyGroupActivity;
import com.elverix.aajachat.business.newgroup.newgroupfirst.NewGroupFirstActivity;
import com.elverix.aajachat.business.newgroup.newgroupsecond.NewGroupSecondActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.aajachat.login.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** A new group from My groups' add button, in two steps, and editing it. */
public class NewGroupTest extends AppHarness {

    @After
    public void leave() {
        close();
    }

    /** The first step for a new group of the type, opened for the signed-in user. */
    private static Activity newGroup(Activity from, int type) throws Exception {
        // The bean carries only the type, so step one opens empty; the untouched back-press case
        // relies on that.
        GroupBean bean = new GroupBean();
        bean.mChatType = type;
        IntentNavigator.openNewGroupFirst(from, 0, bean);
        return next(NewGroupFirstActivity.class);
    }

    @Test
    public void twoStepsCreateTheGroupWithItsCover() throws Exception {
        signIn("+62", "8129400001");
        MyGroupActivity groups = MyGroupsTest.openMyGroups();
        // Five points go in and two remain at the end, so creating the group costs three.
        UserManager.getInstance().setPoints(5);
        touch(root(groups), "Add WhatsApp group");
        NewGroupFirstActivity first = next(groups, NewGroupFirstActivity.class);
        // Supplies the cover image, which is checked at the end as an uploaded media URL.
        Screens.pickAvatar(first);    // the cover

        // name and invite link, then NEXT
        List<EditText> fields = all(root(first), EditText.class);
        // By layout order, field 0 is the name and field 1 the invite link.
        fields.get(0).setText("Weekend Hikers");
        // The code after the last slash, Hike9400001, is later expected as the stored chat id.
        fields.get(1).setText("https://chat.whatsapp.com/Hike9400001");
        touch(root(first), "NEXT");
        NewGroupSecondActivity second = next(first, NewGroupSecondActivity.class);

        // country, language, description, submit
        touch(root(second), "Country");
        // Each picker's choice reaches the second step only once returnResult passes it back.
        CountrySelectActivity country = next(second, CountrySelectActivity.class);
        touch(root(country), "India");
        returnResult(country, second);
        touch(root(second), "Language");
        LanguageSelectActivity language = next(second, LanguageSelectActivity.class);
        touch(root(language), "Hindi");
        returnResult(language, second);
        first(root(second), EditText.class).setText("Trails every Sunday");
        touch(root(second), "Submit");
        // Submit goes through the server, so the test waits until the step finishes before passing
        // results back: second to first, then first to groups.
        waitFor("the group to be created", second::isFinishing);
        returnResult(second, first);
        returnResult(first, groups);

        assertEquals(2, UserManager.getInstance().getPoints());
        assertTrue(screenTexts(groups).contains("Weekend Hikers"));
        // Index 0 is this user's only type 0 group.
        JSONObject stored = new JSONArray(post("/v1/user/getusercreatechat", "app_uid", "" + uid(), "chat_type", "0")).getJSONObject(0);
        assertEquals("Hike9400001", stored.getString("chat_id"));
        assertEquals("India", stored.getString("country"));
        assertEquals("Hindi", stored.getString("language"));
        assertEquals("Trails every Sunday", stored.getString("chat_desc"));
        // The uploaded cover is stored under the test server's upload path.
        assertTrue(stored.getString("thumbnail").startsWith(server().getBaseUrl() + "/media/upload"));
    }

    @Test
    public void linkMustMatchTheTypeAndEndInLettersAndDigits() throws Exception {
        Activity from = signIn("+62", "8129400002");
        // Each row holds a type, a link, and the expected chat id, or null when the link must be
        // refused. Type 0 takes the web and app-scheme forms but refuses another service's host, a
        // hyphen and an empty code. Type 1 takes two host forms and refuses a type 0 link.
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
            // Each case gets a fresh first step, opened from the same signed-in activity.
            Activity first = newGroup(from, Integer.parseInt(c[0]));
            List<EditText> fields = all(root(first), EditText.class);
            fields.get(0).setText("Links");
            fields.get(1).setText(c[1]);
            tap(first, "NEXT");
            // Robolectric's getNextStartedActivity removes the intent it returns, so each case
            // sees only its own start, or null if NEXT started nothing.
            Intent second = shadowOf(app()).getNextStartedActivity();
            if (c[2] == null) {
                // The link is used as the message, so a failing case names itself.
                assertNull(c[1], second);
                assertEquals("group link invalid", toast());
            } else {
                assertEquals(c[1], c[2], ((GroupBean) second.getSerializableExtra("group_bean")).mChatId);
            }
        }
    }

    @Test
    public void nameKeeps25CharactersAndNextNeedsNameAndLink() throws Exception {
        Activity first = newGroup(signIn("+62", "8129400003"), 0);
        List<EditText> fields = all(root(first), EditText.class);
        View next = find(root(first), "NEXT");
        // The 39-character text is cut to its first 25 characters, ending at "longe".
        fields.get(0).setText("A name that is much longer than allowed");
        idle();
        assertEquals("A name that is much longe", fields.get(0).getText().toString());
        // A name alone leaves NEXT unclickable: both the name and the link must be non-empty.
        assertFalse(next.isClickable());
        fields.get(1).setText("https://chat.whatsapp.com/Abc123");
        idle();
        assertTrue(next.isClickable());
        fields.get(0).setText("");
        idle();
        assertFalse(next.isClickable());
    }

    @Test
    public void backAsksFirstOnlyAfterAnEdit() throws Exception {
        Activity from = signIn("+62", "8129400004");
        Activity untouched = newGroup(from, 1);
        // With nothing typed, back finishes the screen at once.
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());

        Activity edited = newGroup(from, 1);
        first(root(edited), EditText.class).setText("Half done");
        edited.onBackPressed();
        // After an edit, back leaves the screen open and asks first; choosing continue_confirm
        // then finishes it.
        assertFalse(edited.isFinishing());
        assertTrue(dialogTexts().contains(edited.getString(R.string.exit_new_group)));
        tapDialog(edited.getString(R.string.continue_confirm));
        assertTrue(edited.isFinishing());
    }

    @Test
    public void editFromTheGroupMenuChangesIt() throws Exception {
        signIn("+62", "8129400005");
        MyGroupsTest.createGroup("Tg9400005", "Book Club", "Monthly reads", 1);
        MyGroupActivity groups = MyGroupsTest.openMyGroups();
        touch(root(groups), "Telegram");
        waitFor("the group", () -> screenTexts(groups).contains("Book Club"));
        // One point goes in and one remains afterwards, so saving an edit spends nothing, unlike
        // creating.
        UserManager.getInstance().setPoints(1);
        tap(row(root(groups), GroupItemView.class, "Book Club"), "\ue627");
        tap(popup(), "Edit");

        NewGroupFirstActivity first = next(groups, NewGroupFirstActivity.class);
        // Step one opens as Edit group, filled with the stored name and a joinchat link built from
        // the chat id.
        assertTrue(screenTexts(first).containsAll(Arrays.asList("Edit group", "Book Club", "https://t.me/joinchat/Tg9400005")));
        first(root(first), EditText.class).setText("Book Club Weekly");
        touch(root(first), "NEXT");
        NewGroupSecondActivity second = next(first, NewGroupSecondActivity.class);
        // Country, language and description are the values createGroup stored.
        assertTrue(screenTexts(second).containsAll(Arrays.asList("India", "English", "Monthly reads")));
        touch(root(second), "Save");
        waitFor("the group to be saved", second::isFinishing);
        returnResult(second, first);
        returnResult(first, groups);

        assertEquals("Group updated", toast());
        assertTrue(screenTexts(groups).contains("Book Club Weekly"));
        assertEquals(1, UserManager.getInstance().getPoints());
        JSONArray stored = new JSONArray(post("/v1/user/getusercreatechat", "app_uid", "" + uid(), "chat_type", "1"));
        // Exactly one row remains: saving updated the existing group instead of adding another.
        assertEquals(1, stored.length());
        assertEquals("Book Club Weekly", stored.getJSONObject(0).getString("chat_name"));
    }
}

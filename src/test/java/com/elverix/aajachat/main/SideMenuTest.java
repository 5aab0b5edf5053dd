/*
 * Checks the Me tab of a signed-in account: the profile header texts, the avatar loaded from the
 * test server, and the screen and request code that each row starts. Rows are tapped on the
 * current pager page, and the started intent is read back from the Robolectric shadow rather than
 * run. The second test does run the country and language pickers itself: it taps an entry and
 * feeds each picker's result back to the main activity. The stored choices then decide what the
 * Trending lists and a category screen load.
 */
package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.classify.ClassifyActivity;
import com.elverix.aajachat.business.country.CountrySelectActivity;
import com.elverix.aajachat.business.language.LanguageSelectActivity;
import com.elverix.aajachat.business.mygroup.MyGroupActivity;
import com.elverix.aajachat.business.profileedit.ProfileEditActivity;
import com.elverix.aajachat.business.setting.SettingActivity;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.widget.roundimg.RoundedImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** The Me tab's profile header and menu rows, and the country and language the lists follow. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SideMenuTest extends AppHarness {

    /**
     * Signs in before launch so the Me tab has a profile, and waits out the start dialogs so taps
     * reach the page.
     */
    private static Activity meTab() throws Exception {
        signIn("+62", "8120000003");
        Activity main = launch();
        waitNoDialog();
        Ui.tapTab(main, "Me");
        return main;
    }

    /** The row's screen, started for a result, as "class requestCode". */
    private static ShadowActivity.IntentForResult tapRow(Activity main, String row) throws Exception {
        // getNextStartedActivityForResult takes the next recorded start off the shadow's list, so
        // each tap needs exactly one read or later reads fall out of step.
        tap(Ui.page(main), row);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static String target(ShadowActivity.IntentForResult started) {
        // Joins the class name and request code, for example the country picker's class name
        // followed by " 5", so one assertEquals checks both.
        return started.intent.getComponent().getClassName() + " " + started.requestCode;
    }

    @Test
    public void meShowsTheProfileAndItsRowsOpenTheirScreens() throws Exception {
        Activity main = meTab();
        View me = Ui.page(main);
        List<String> texts = texts(me);
        // Texts that begin with an icon glyph are matched exactly as shown, glyph included.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sari", "\uE636Indonesia", "\uE63122",
                "WhatsApp", "+62-8120000003 \ue623", "My Groups", "Country", "Language", "Settings")));
        RoundedImageView avatar = first(me, RoundedImageView.class);
        // Polls until the centre pixel of the drawn avatar equals the expected opaque ARGB value,
        // so the check waits for the server image to be set.
        waitFor("the avatar from the server", () -> centre(avatar) == 0xFF46B45A);

        assertEquals(ProfileEditActivity.class.getName(), tapRow(main, "Sari").intent.getComponent().getClassName());
        // The WhatsApp row opens the same editor as the name row but adds an activity_source extra
        // naming the row.
        ShadowActivity.IntentForResult edit = tapRow(main, "WhatsApp");
        assertEquals(ProfileEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("WhatsApp", edit.intent.getStringExtra("activity_source"));
        assertEquals(MyGroupActivity.class.getName(), tapRow(main, "My Groups").intent.getComponent().getClassName());
        assertEquals(CountrySelectActivity.class.getName() + " 5", target(tapRow(main, "Country")));
        assertEquals(LanguageSelectActivity.class.getName() + " 6", target(tapRow(main, "Language")));
        assertEquals(SettingActivity.class.getName() + " 4", target(tapRow(main, "Settings")));
    }

    private static int centre(View view) {
        // Width and height are kept at 1 or more because Bitmap.createBitmap throws on zero, and a
        // view that has not been laid out reports zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // For a 100 by 100 view this reads pixel (50, 50); the class's NATIVE graphics mode makes
        // draw paint real pixels to read.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void countryAndLanguageAreStoredAndTheListsFollowThem() throws Exception {
        Activity main = meTab();
        ShadowActivity.IntentForResult started = tapRow(main, "Country");
        // Starts the picker from the recorded intent so it gets the same extras and component that
        // the row put in.
        Activity country = start(CountrySelectActivity.class, started.intent);
        waitFor("the countries", () -> findOrNull(root(country), "India") != null);
        tap(country, "India");
        // Hands the picker's result code and intent to the main activity as if the picker had
        // returned, which is how the choice reaches the account.
        shadowOf(main).receiveResult(started.intent, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());

        started = tapRow(main, "Language");
        Activity language = start(LanguageSelectActivity.class, started.intent);
        waitFor("the languages", () -> findOrNull(root(language), "Hindi") != null);
        tap(language, "Hindi");
        shadowOf(main).receiveResult(started.intent, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
        idle();
        assertEquals("India", AccountManager2.getInstance().getAccount().mSelectGroupCountry);
        assertEquals("Hindi", AccountManager2.getInstance().getAccount().mSelectGroupLanguage);

        // The Hot list was loaded for all countries in English; a pull loads it again for India in Hindi.
        Ui.tapTab(main, "Trending");
        waitFor("the Hot list", () -> Ui.names(Ui.trending(main)).contains("Bollywood Songs Club"));
        // A pull-to-refresh reloads the Hot list under the new country and language, replacing the
        // rows loaded before.
        Ui.pull(Ui.trending(main));
        waitFor("the Hindi list", () -> !Ui.names(Ui.trending(main)).contains("Bollywood Songs Club"));
        assertEquals(Arrays.asList("Hindi Geet", "AajaChat Official"), Ui.names(Ui.trending(main)).subList(0, 2));

        // Active has no Hindi group in India: its empty view shows.
        tap(Ui.page(main), "Active");
        waitFor("the empty view", () -> texts(Ui.trending(main)).contains("Nothing here yet"));

        // A category's groups come for that country and language only.
        Ui.tapTab(main, "Category");
        tap(Ui.page(main), "Music");
        Activity music = next(ClassifyActivity.class);
        waitFor("the Music groups", () -> Ui.names(root(music)).contains("Hindi Geet"));
        assertEquals(Arrays.asList("Hindi Geet"), Ui.names(root(music)));
    }
}

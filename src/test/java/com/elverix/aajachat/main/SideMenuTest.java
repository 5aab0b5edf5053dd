package com.elverix.aajachat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.country.CountrySelectActivity;
import com.elverix.aajachat.business.language.LanguageSelectActivity;
import com.elverix.aajachat.business.mygroup.MyGroupActivity;
import com.elverix.aajachat.business.profileedit.ProfileEditActivity;
import com.elverix.aajachat.business.setting.SettingActivity;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.widget.roundimg.RoundedImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Job 7: the Me tab's profile header and menu rows, and the country and language the lists follow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SideMenuTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    static Activity meTab() throws Exception {
        AppHarness.signIn("+62", "8120000003");
        Activity main = AppHarness.launch();
        Ui.closeDialogs();
        Ui.tapTab(main, "Me");
        return main;
    }

    static ShadowActivity.IntentForResult tapRow(Activity main, String row) throws Exception {
        Ui.tap(Ui.page(main), row);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    static String target(ShadowActivity.IntentForResult started) {
        return started.intent.getComponent().getClassName();
    }

    @Test
    public void meShowsTheProfileAndItsRowsOpenTheirScreens() throws Exception {
        Activity main = meTab();
        View me = Ui.page(main);
        List<String> texts = AppHarness.texts(me);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sari", "\uE636Indonesia", "\uE63122",
                "WhatsApp", "+62-8120000003 \ue623", "My Groups", "Country", "Language", "Settings")));
        RoundedImageView avatar = Ui.all(me, RoundedImageView.class).get(0);
        AppHarness.waitFor("the avatar from the server", () -> centre(avatar) == 0xFF46B45A);

        ShadowActivity.IntentForResult edit = tapRow(main, "Sari");
        assertEquals(ProfileEditActivity.class.getName(), target(edit));
        edit = tapRow(main, "WhatsApp");
        assertEquals(ProfileEditActivity.class.getName(), target(edit));
        assertEquals("WhatsApp", edit.intent.getStringExtra("activity_source"));
        assertEquals(MyGroupActivity.class.getName(), target(tapRow(main, "My Groups")));
        ShadowActivity.IntentForResult country = tapRow(main, "Country");
        assertEquals(CountrySelectActivity.class.getName() + " 5", target(country) + " " + country.requestCode);
        ShadowActivity.IntentForResult language = tapRow(main, "Language");
        assertEquals(LanguageSelectActivity.class.getName() + " 6", target(language) + " " + language.requestCode);
        ShadowActivity.IntentForResult settings = tapRow(main, "Settings");
        assertEquals(SettingActivity.class.getName() + " 4", target(settings) + " " + settings.requestCode);
    }

    static int centre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void countryAndLanguageAreStoredAndTheListsFollowThem() throws Exception {
        Activity main = meTab();
        ShadowActivity.IntentForResult started = tapRow(main, "Country");
        Activity country = Ui.startResumed(started.intent, CountrySelectActivity.class);
        AppHarness.waitFor("the countries", () -> Ui.findOrNull(Ui.root(country), "India") != null);
        Ui.tap(Ui.root(country), "India");
        shadowOf(main).receiveResult(started.intent, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());

        started = tapRow(main, "Language");
        Activity language = Ui.startResumed(started.intent, LanguageSelectActivity.class);
        AppHarness.waitFor("the languages", () -> Ui.findOrNull(Ui.root(language), "Hindi") != null);
        Ui.tap(Ui.root(language), "Hindi");
        shadowOf(main).receiveResult(started.intent, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
        AppHarness.idle();
        assertEquals("India", AccountManager2.getInstance().getAccount().mSelectGroupCountry);
        assertEquals("Hindi", AccountManager2.getInstance().getAccount().mSelectGroupLanguage);

        // The Hot list was loaded for all countries in English; a pull loads it again for India in Hindi.
        Ui.tapTab(main, "Trending");
        AppHarness.waitFor("the Hot list", () -> TrendingListTest.rows(Ui.trending(main)).contains("Bollywood Songs Club"));
        Ui.pull(Ui.trending(main));
        AppHarness.waitFor("the Hindi list", () -> !TrendingListTest.rows(Ui.trending(main)).contains("Bollywood Songs Club"));
        assertEquals(Arrays.asList("Hindi Geet", "AajaChat Official"), TrendingListTest.rows(Ui.trending(main)).subList(0, 2));

        // Active has no Hindi group in India: its empty view shows.
        Ui.tap(Ui.page(main), "Active");
        AppHarness.waitFor("the empty view", () -> AppHarness.texts(Ui.trending(main)).contains("Nothing here yet"));
    }
}

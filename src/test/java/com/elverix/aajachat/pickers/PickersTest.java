package com.elverix.aajachat.pickers;

import static com.elverix.aajachat.login.Screens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.classify.ClassifyActivity;
import com.elverix.aajachat.business.country.CountrySelectActivity;
import com.elverix.aajachat.business.language.LanguageSelectActivity;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.login.Screens;
import com.uc.videomaker.util.file.FilePathResolver;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 5: the Me tab's country and language pickers set the filters of the group lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickersTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.server();
    }

    @Test
    public void pickedCountryAndLanguageFilterTheGroupLists() throws Exception {
        AppHarness.signIn("+92", "30000000401");
        Activity main = Screens.launch();
        Screens.tap(root(main), "Me");
        Screens.tap(root(main), "Country");
        CountrySelectActivity country = Screens.next(main, CountrySelectActivity.class);
        assertEquals("Country", AppHarness.screenTexts(country).get(1));
        Screens.tap(root(country), "Indonesia");
        Screens.returnResult(country, main);
        assertEquals("Indonesia", AccountManager2.getInstance().getAccount().mSelectGroupCountry);

        Screens.tap(root(main), "Language");
        LanguageSelectActivity language = Screens.next(main, LanguageSelectActivity.class);
        Screens.tap(root(language), "English");
        Screens.returnResult(language, main);
        AppHarness.waitFor("the saved choices", () -> {
            JSONObject saved = new JSONObject(FilePathResolver.readFile(PathConfig.getAccountDir() + "account_info.json"));
            return saved.getString("group_country").equals("Indonesia") && saved.getString("group_language").equals("English");
        });

        // a category's groups now come for that country and language only
        Screens.tap(root(main), "Category");
        Screens.tap(root(main), "Movies");
        ClassifyActivity movies = Screens.next(main, ClassifyActivity.class);
        AppHarness.waitFor("the movie groups", () -> AppHarness.screenTexts(movies).contains("Anime World"));
        List<String> shown = AppHarness.screenTexts(movies);
        assertFalse(shown.toString(), shown.contains("Movie Updates HD"));
    }
    @Test
    public void thePickIsRememberedAndBackReturnsIt() throws Exception {
        AppHarness.signIn("+92", "30000000402");
        Activity main = Screens.launch();
        Screens.tap(root(main), "Me");
        Screens.tap(root(main), "Country");
        CountrySelectActivity country = Screens.next(main, CountrySelectActivity.class);
        Screens.tap(root(country), "Brazil");
        Screens.returnResult(country, main);
        Screens.tap(root(main), "Country");
        CountrySelectActivity again = Screens.next(main, CountrySelectActivity.class);
        again.onBackPressed();
        assertEquals("Brazil", shadowOf(again).getResultIntent().getStringExtra("select_country"));
        Screens.returnResult(again, main);

        Screens.tap(root(main), "Language");
        LanguageSelectActivity language = Screens.next(main, LanguageSelectActivity.class);
        Screens.tap(root(language), "Tamil(");
        // only the English part of the name is handed back
        assertEquals("Tamil", shadowOf(language).getResultIntent().getStringExtra("select_language"));
        Screens.returnResult(language, main);
        Screens.tap(root(main), "Language");
        LanguageSelectActivity languageAgain = Screens.next(main, LanguageSelectActivity.class);
        languageAgain.onBackPressed();
        Screens.returnResult(languageAgain, main);
        assertEquals("Brazil", AccountManager2.getInstance().getAccount().mSelectGroupCountry);
        assertEquals("Tamil", AccountManager2.getInstance().getAccount().mSelectGroupLanguage);
    }
}

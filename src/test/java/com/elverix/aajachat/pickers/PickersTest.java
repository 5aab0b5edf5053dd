/*
 * Walks the Me tab's Country and Language rows: each picker is opened from main, an entry is
 * touched, and the result is handed back with returnResult. Opening a picker again and pressing
 * back must return the earlier pick unchanged. The account therefore keeps Brazil and Tamil as its
 * group filters, both in memory and in account_info.json.
 */
package com.elverix.aajachat.pickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.business.country.CountrySelectActivity;
import com.elverix.aajachat.business.language.LanguageSelectActivity;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.uc.videomaker.util.file.FilePathResolver;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The Me tab's country and language pickers return and keep the group filters (the lists
 * that follow them: SideMenuTest).
 */
public class PickersTest extends AppHarness {

    @Test
    public void thePickIsStoredRememberedAndBackReturnsIt() throws Exception {
        signIn("+92", "30000000402");
        Activity main = launch();
        touch(root(main), "Me");
        touch(root(main), "Country");
        CountrySelectActivity country = next(main, CountrySelectActivity.class);
        // Index 1 of the picker's screen texts holds its title.
        assertEquals("Country", screenTexts(country).get(1));
        touch(root(country), "Brazil");
        returnResult(country, main);
        touch(root(main), "Country");
        CountrySelectActivity again = next(main, CountrySelectActivity.class);
        again.onBackPressed();
        // Back with no new tap still returns the stored country as the result.
        assertEquals("Brazil", shadowOf(again).getResultIntent().getStringExtra("select_country"));
        returnResult(again, main);

        touch(root(main), "Language");
        LanguageSelectActivity language = next(main, LanguageSelectActivity.class);
        // Touches the row by the beginning of its text, since the row's text goes on past the
        // bracket.
        touch(root(language), "Tamil(");
        // only the English part of the name is handed back
        assertEquals("Tamil", shadowOf(language).getResultIntent().getStringExtra("select_language"));
        returnResult(language, main);
        touch(root(main), "Language");
        LanguageSelectActivity languageAgain = next(main, LanguageSelectActivity.class);
        languageAgain.onBackPressed();
        returnResult(languageAgain, main);
        assertEquals("Brazil", AccountManager2.getInstance().getAccount().mSelectGroupCountry);
        assertEquals("Tamil", AccountManager2.getInstance().getAccount().mSelectGroupLanguage);
        // The file is polled rather than read once, since it may be written after the account
        // fields are set.
        waitFor("the saved choices", () -> {
            JSONObject saved = new JSONObject(FilePathResolver.readFile(PathConfig.getAccountDir() + "account_info.json"));
            return saved.getString("group_country").equals("Brazil") && saved.getString("group_language").equals("Tamil");
        });
    }
}

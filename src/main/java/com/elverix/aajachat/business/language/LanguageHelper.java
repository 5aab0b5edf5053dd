/*
 * Works out the app's language name and stores the selected row of the language list in
 * preferences. getCurrentLanguage checks in order: the logged-in account's group language, then a
 * cached value kept for the whole process, then a match of the device locale's display language
 * against the names table. On a match it caches the name without its parenthesized part and saves
 * that row as the selection.
 */
package com.elverix.aajachat.business.language;

import android.text.TextUtils;

import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.user.account.AccountManager2;

import java.util.Locale;

public class LanguageHelper {

    /**
     * Static and set only by the locale match, so once set it is returned for the rest of the
     * process.
     */
    private static String cachedLanguage;

    public static final String[] languageNames = new String[] {
            "English",
            "Hindi(हिन्दी)",
            "Tamil(தமிழ்)",
            "Indonesian(bahasa Indonesia)",
            "Urdu(اردو)",
            "Telugu(తెలుగు)",
            "Turkish(Türk)",
            "Malay(Melayu)",
            "Malayalam(മലയാളം)",
            "Arabic(عربى)",
            "Bangla(বাংলা)",
            "Gujarati(ગુજરાતી)",
            "Kannada(ಕನ್ನಡ)",
            "Marathi(मराठी)",
            "Chinese(简体中文)"
    };

    static int getSavedPosition() {
        return PrefsUtil.getInt(AajaChatApplication.getAppContext(), "selected_language_pos", 0);
    }

    static void savePosition(int pos) {
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), "selected_language_pos", pos);
    }

    public static String getCurrentLanguage() {
        if (AccountManager2.getInstance().isLoggedIn()
                && !TextUtils.isEmpty(AccountManager2.getInstance().getAccount().mSelectGroupLanguage)) {
            return AccountManager2.getInstance().getAccount().mSelectGroupLanguage;
        }

        if (!TextUtils.isEmpty(cachedLanguage)) {
            return cachedLanguage;
        }

        // The locale gives its language name in its own display language. contains lets a match
        // hit either the English half of an entry or the part in parentheses.
        String displayLanguage = Locale.getDefault().getDisplayLanguage();
        for (int i = 0; i < languageNames.length; i++) {
            String language = languageNames[i];
            // The first entry that matches wins. For example, a display language of "English"
            // matches index 0, so "English" is cached and position 0 is saved.
            if (language.contains(displayLanguage)) {
                if (language.contains("(")) {
                    cachedLanguage = language.substring(0, language.indexOf("("));
                } else {
                    cachedLanguage = language;
                }
                // Saving the matched row means the selection screen opens on the language that was
                // detected.
                savePosition(i);
                break;
            }
        }
        // Without a match the cache stays empty, "English" is returned, and the locale scan runs
        // again on the next call.
        return TextUtils.isEmpty(cachedLanguage) ? languageNames[0] : cachedLanguage;
    }
}

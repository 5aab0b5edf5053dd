/*
 * Stores the picker's selected position as an int in preferences under "selected_country", and
 * reads the account's group country for requests.
 */
package com.elverix.aajachat.business.country;

import android.text.TextUtils;

import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.user.account.AccountManager2;

public class CountryPrefs {

    private static final String KEY_SELECT_COUNTRY = "selected_country";

    /**
     * Returns 0, the first list entry, when no position has been saved.
     */
    static int getSelectedCountry() {
        return PrefsUtil.getInt(AajaChatApplication.getAppContext(), KEY_SELECT_COUNTRY, 0);
    }

    static void saveSelectedCountry(int pos) {
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), KEY_SELECT_COUNTRY, pos);
    }

    /**
     * Logged-out users, and accounts whose mSelectGroupCountry is empty, get an empty string.
     */
    public static String getAccountCountry() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            if (!TextUtils.isEmpty(AccountManager2.getInstance().getAccount().mSelectGroupCountry)) {
                return AccountManager2.getInstance().getAccount().mSelectGroupCountry;
            }
        }
        return "";
    }

}

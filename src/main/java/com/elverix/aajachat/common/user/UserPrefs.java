/*
 * Named boolean flags in preferences. Some are permanent; others are scoped to one day by
 * appending TimeFormatter.getCurrentDate() to the key, so a new date reads the defaults again
 * without any clearing. Each mark method writes the opposite of its getter's default. The avatar
 * flag instead takes any value.
 */
package com.elverix.aajachat.common.user;

import com.uc.videomaker.common.TimeFormatter;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;

class UserPrefs {

    static boolean isNewUser() {
        return PrefsUtil.getBoolean(AajaChatApplication.getAppContext(), "app_new_user", true);
    }

    static void markNotNewUser() {
        PrefsUtil.putBoolean(AajaChatApplication.getAppContext(), "app_new_user", false);
    }

    static boolean isDailyNewUser() {
        // The date is read at call time, so a read and a write that straddle a date change use
        // different keys.
        return PrefsUtil.getBoolean(AajaChatApplication.getAppContext(), "daily_new_user_" + TimeFormatter.getCurrentDate(), true);
    }

    static void markDailyNotNewUser() {
        PrefsUtil.putBoolean(AajaChatApplication.getAppContext(), "daily_new_user_" + TimeFormatter.getCurrentDate(), false);
    }

    static boolean isDailyBackPriceShown() {
        return PrefsUtil.getBoolean(AajaChatApplication.getAppContext(), "daily_back_price_" + TimeFormatter.getCurrentDate(), false);
    }

    static void markDailyBackPriceShown() {
        PrefsUtil.putBoolean(AajaChatApplication.getAppContext(), "daily_back_price_" + TimeFormatter.getCurrentDate(), true);
    }

    static boolean isDailyBackRemindShown() {
        return PrefsUtil.getBoolean(AajaChatApplication.getAppContext(), "daily_back_remind_" + TimeFormatter.getCurrentDate(), false);
    }

    static void markDailyBackRemindShown() {
        PrefsUtil.putBoolean(AajaChatApplication.getAppContext(), "daily_back_remind_" + TimeFormatter.getCurrentDate(), true);
    }

    static boolean isAvatarChangePending() {
        return PrefsUtil.getBoolean(AajaChatApplication.getAppContext(), "avatar_change", true);
    }

    static void setAvatarChangePending(boolean pending) {
        PrefsUtil.putBoolean(AajaChatApplication.getAppContext(), "avatar_change", pending);
    }
}

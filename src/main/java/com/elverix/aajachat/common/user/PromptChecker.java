/*
 * Picks at most one of two once-a-day prompts from the stored flags and the point balance, and
 * hands the choice to the listener.
 */
package com.elverix.aajachat.common.user;

import android.app.Activity;

import com.elverix.aajachat.common.bean.GroupBean;

class PromptChecker {

    private PromptListener listener;

    PromptChecker(PromptListener listener) {
        this.listener = listener;
    }


    /**
     * The price prompt comes first each day and needs fetched group info. The remind prompt needs
     * the price flag set, a balance below 1 (0 or negative) and the remind flag still clear.
     */
    boolean tryShowPrompt(Activity activity, GroupBean groupBean){
        if (!UserPrefs.isDailyBackPriceShown() && groupBean != null) {
            listener.onBackPriceRequested(activity);
            return true;
        }
        if (UserPrefs.isDailyBackPriceShown() && AajaPointsStore.getPoints() < 1 && !UserPrefs.isDailyBackRemindShown()) {
            listener.onBackRemindRequested(activity);
            return true;
        }
        return false;
    }


    interface PromptListener{

        void onBackPriceRequested(Activity activity);

        void onBackRemindRequested(Activity activity);
    }

}

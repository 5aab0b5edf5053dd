/*
 * Static helpers that end the sign-up flow. finishLoginFlow walks the tracked activity list from
 * the top and finishes landing, verify and the two info screens until it meets any other kind. The
 * quit dialog, back handling and finishLogin all lead into it. finishLogin first uploads the
 * profile, telling AccountManager2 whether an avatar file exists at the configured path.
 */
package com.elverix.aajachat.business.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.ActivityTracker;
import com.elverix.aajachat.business.login.infofirst.InfoFirstActivity;
import com.elverix.aajachat.business.login.infosecond.InfoSecondActivity;
import com.elverix.aajachat.business.login.landing.LoginLandingActivity;
import com.elverix.aajachat.business.login.verify.LoginVerifyActivity;
import com.elverix.aajachat.common.dialog.DialogFactory;
import com.elverix.aajachat.common.dialog.DialogHelper;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.ticket.TicketCountView;
import com.elverix.aajachat.common.user.account.AccountManager2;

import java.io.File;
import java.util.List;

public class LoginFlowUtils {

    // Finishes login screens from the top of the stack down, leaving the bottom activity alone
    public static void finishLoginFlow() {
        List<Activity> activities = ActivityTracker.getActivities();
        // Index 0 is never visited. For example, [Main, Landing, Verify, InfoFirst] finishes
        // InfoFirst, Verify and Landing, while [Landing, Verify] finishes only Verify.
        for (int i = activities.size() -1; i > 0; i--) {
            Activity activity= activities.get(i);
            if (activity instanceof LoginLandingActivity || activity instanceof LoginVerifyActivity
                    || activity instanceof InfoFirstActivity || activity instanceof InfoSecondActivity){
                activity.finish();
            } else {
                // The walk stops at the first activity that is not a login screen, so login
                // screens lying below it are kept.
                break;
            }
        }
    }

    public static void showQuitDialog(Context context) {
        Dialog dialog = DialogHelper.createDialog(context);
        DialogHelper.applyParams(dialog, DialogFactory.createExitDialog(dialog,
                context.getString(R.string.dialog_register_quit_title),
                context.getString(R.string.dialog_register_quit_desc),
                new TicketCountView(context, 3),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This click listener is the only action supplied to the exit dialog, and
                        // it closes the whole flow.
                        finishLoginFlow();
                    }
                }));
        dialog.show();
    }

    // Back on a sign-up step acts as the title bar's close glyph
    public static void handleBackPress(Activity activity) {
        // Logged-in users get a confirmation dialog first; users who are not logged in leave the
        // flow at once.
        if (AccountManager2.getInstance().isLoggedIn()) {
            showQuitDialog(activity);
        } else {
            finishLoginFlow();
        }
    }

    // Sign-up done: the profile (with the avatar when one was cropped) is uploaded, then the flow closes
    public static void finishLogin() {
        // exists() is checked at call time, so the avatar file must already be written for the
        // upload to include it.
        AccountManager2.getInstance().uploadProfile(new File(PathConfig.getAvatarPath()).exists());
        finishLoginFlow();
    }

}

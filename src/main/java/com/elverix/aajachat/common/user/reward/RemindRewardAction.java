/*
 * Shows a one-button dialog with the daily-back title and remind text at once, with no delay;
 * tapping the button records the remind prompt through UserManager.
 */
package com.elverix.aajachat.common.user.reward;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.dialog.DialogFactory;
import com.elverix.aajachat.common.dialog.DialogHelper;
import com.elverix.aajachat.common.user.UserManager;

public class RemindRewardAction extends RewardAction {
    public RemindRewardAction(int points, boolean canRepeat) {
        super(points, canRepeat);
    }

    @Override
    public void execute(Activity activity) {
        Dialog createDialog = DialogHelper.createDialog(activity);
        // Strings come from the activity's resources, and the click listener is the only place
        // here that marks the prompt.
        DialogHelper.applyParams(createDialog, DialogFactory.createGetItDialog(createDialog, activity.getResources().getString(R.string.dialog_daily_back_title), activity.getResources().getString(R.string.dialog_daily_back_remind_desc), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserManager.getInstance().markBackRemindPrompted();
            }
        }));
        createDialog.show();
    }
}

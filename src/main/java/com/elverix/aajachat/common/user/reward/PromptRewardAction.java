/*
 * After a 100 ms delay, sets the user's points to 0 and shows the new-user rewards dialog.
 */
package com.elverix.aajachat.common.user.reward;

import android.app.Activity;

import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

public class PromptRewardAction extends RewardAction {
    public PromptRewardAction(int points, boolean canRepeat) {
        super(points, canRepeat);
    }

    @Override
    public void execute(final Activity activity) {
        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // The reset comes first and does not depend on what the user does in the dialog.
                UserManager.getInstance().setPoints(0);
                AppDialogs.showConfirmDialog(activity, DialogPresets.createNewUserRewardsConfig(activity));
            }
        }, 100);
    }
}

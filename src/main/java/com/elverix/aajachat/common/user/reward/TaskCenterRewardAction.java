/*
 * After a 500 ms delay, counts a share bonus and shows a random ticket dialog, but only while
 * count is 0.
 */
package com.elverix.aajachat.common.user.reward;

import android.app.Activity;

import com.elverix.aajachat.business.taskcenter.action.TaskCounter;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

public class TaskCenterRewardAction extends RewardAction {
    /**
     * Starts at 0 and is read through getCount.
     */
    private int count;

    public int getCount() {
        return this.count;
    }

    /**
     * Fixes 0 points and no repeat.
     */
    protected TaskCenterRewardAction() {
        super(0, false);
    }

    @Override
    public void execute(final Activity activity) {
        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // The check happens when the runnable runs, 500 ms after execute.
                if (TaskCenterRewardAction.this.count == 0) {
                    TaskCounter.addShareBonus();
                    AppDialogs.showConfirmDialog(activity, DialogPresets.createRandomTicketConfig(activity));
                }
            }
        }, 500);
    }
}

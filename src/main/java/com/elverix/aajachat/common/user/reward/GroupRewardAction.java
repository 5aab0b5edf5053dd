/*
 * After a 500 ms delay, counts a share bonus and shows a random prompt dialog whose action opens
 * the group dialog for the held group.
 */
package com.elverix.aajachat.common.user.reward;

import android.app.Activity;

import com.elverix.aajachat.business.taskcenter.action.TaskCounter;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

public class GroupRewardAction extends RewardAction {
    private GroupBean group;

    public GroupRewardAction(GroupBean group, int points, boolean canRepeat) {
        super(points, canRepeat);
        this.group = group;
    }

    @Override
    public void execute(final Activity activity) {
        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // The bonus is counted as the prompt appears, before the user makes any choice and
                // whatever that choice is.
                TaskCounter.addShareBonus();
                AppDialogs.showConfirmDialog(activity, DialogPresets.createRandomPromptConfig(activity, new ActionCallback() {
                    @Override
                    public void onAction() {
                        // activity is captured from execute, so the group dialog opens on that
                        // same activity.
                        AppDialogs.showGroupDialog(activity, GroupRewardAction.this.group);
                    }
                }));
            }
        }, 500);
    }
}

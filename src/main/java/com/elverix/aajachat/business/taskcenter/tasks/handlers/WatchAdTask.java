/*
 * On NORMAL opens the landing login screen. On RECEIVE shows a confirm dialog whose action raises
 * the stored register state and refreshes the list. Other statuses are ignored.
 */
package com.elverix.aajachat.business.taskcenter.tasks.handlers;

import android.content.Context;

import com.elverix.aajachat.business.taskcenter.TaskStatus;
import com.elverix.aajachat.business.taskcenter.tasks.BaseTaskHandler;
import com.elverix.aajachat.business.taskcenter.tasks.TaskListView;
import com.elverix.aajachat.business.taskcenter.tasks.TaskStateStore;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.navigation.IntentNavigator;

public class WatchAdTask extends BaseTaskHandler {

    public WatchAdTask(Context context, TaskListView taskState) {
        super(context, taskState);
    }

    @Override
    public void execute(TaskStatus taskStatus) {
        switch (taskStatus) {
            case NORMAL:
                // 打开登录页
                IntentNavigator.openLandingLogin(context, 101, 101);
                break;

            case RECEIVE:
                // 领取门票任务状态
                AppDialogs.showConfirmDialog(context, DialogPresets.createTripleTicketConfig(context, new ActionCallback() {
                    @Override
                    public void onAction() {
                        // The count goes up before refresh(false) so the redrawn row reflects it.
                        TaskStateStore.incrementRegisterState();
                        listView.refresh(false);
                    }
                }));
                break;

            default:
                break;
        }
    }
}

/*
 * On NORMAL bumps the lock-app state and opens the lock-app screen. On RECEIVE shows a confirm
 * dialog whose action bumps the same state again and refreshes the list. Other statuses are
 * ignored.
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

public class ShareTask extends BaseTaskHandler {

    public ShareTask(Context context, TaskListView taskState) {
        super(context, taskState);
    }

    @Override
    public void execute(TaskStatus taskStatus) {
        switch (taskStatus) {
            case NORMAL:
                // 打开应用锁页
                TaskStateStore.incrementLockAppState();
                IntentNavigator.openLockApp(context, null, 3);
                break;

            case RECEIVE:
                // 弹出领取对话框
                AppDialogs.showConfirmDialog(context, DialogPresets.createPromptConfig(context, new ActionCallback() {
                    @Override
                    public void onAction() {
                        TaskStateStore.incrementLockAppState();
                        // This refresh redraws the list; the NORMAL branch does not refresh, so
                        // its increment only shows on a later refresh.
                        listView.refresh(false);
                    }
                }));
                break;

            default:
                break;
        }
    }
}

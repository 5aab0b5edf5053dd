/*
 * Handles a tap on a download task in the task list according to its status. NORMAL calls
 * EventReporter.missionGame() and opens a store link. RECEIVE calls
 * EventReporter.missionGetAajaFrenz() and shows a confirm dialog whose action advances the stored
 * state and refreshes the list. Other statuses do nothing.
 */
package com.elverix.aajachat.business.taskcenter.tasks.handlers;

import android.content.Context;

import com.elverix.aajachat.business.taskcenter.TaskStatus;
import com.elverix.aajachat.business.taskcenter.tasks.BaseTaskHandler;
import com.elverix.aajachat.business.taskcenter.tasks.TaskListView;
import com.elverix.aajachat.business.taskcenter.tasks.TaskStateStore;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.navigation.IntentNavigator;

/**
 * 下载 Gluon App 任务处理器
 */
public class GluonAppTask extends BaseTaskHandler {

    public GluonAppTask(Context context, TaskListView taskState) {
        super(context, taskState);
    }

    @Override
    public void execute(TaskStatus taskStatus) {
        switch (taskStatus) {
            case NORMAL:
                // 下载 Gluon App
                EventReporter.missionGame();
                // Nothing is counted here; the state only changes when the dialog action in the
                // RECEIVE branch runs.
                IntentNavigator.openStoreLink(context,
                        "https://play.google.com/store/apps/details?id=com.uc.gluon&referrer=utm_source%3Daajachat_task_ticket");
                break;

            case RECEIVE:
                // 领取门票任务状态
                EventReporter.missionGetAajaFrenz();
                AppDialogs.showConfirmDialog(context, DialogPresets.createQuintupleTicketConfig(context, new ActionCallback() {
                    @Override
                    public void onAction() {
                        // The store is updated before refresh(false) so the list redraws with the
                        // new state.
                        TaskStateStore.incrementDownloadGameState();
                        listView.refresh(false);
                    }
                }));
                break;

            default:
                break;
        }
    }
}

/*
 * Handles a tap on another app-download task, but chooses its branch from
 * TaskStateStore.getDownloadHistatusState() rather than from the status argument. NORMAL calls
 * EventReporter.missionHistatus() and opens a store link. RECEIVE calls
 * EventReporter.missionGetHistatus() and shows a confirm dialog whose action raises the stored
 * download state and refreshes the list.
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
 * 下载 Videomaker App 任务处理器
 */
public class VideomakerAppTask extends BaseTaskHandler {

    public VideomakerAppTask(Context context, TaskListView taskState) {
        super(context, taskState);
    }

    @Override
    public void execute(TaskStatus taskStatus) {
        // Because the store is read here, the branch follows the saved state even if the caller's
        // status is out of date.
        switch (TaskStateStore.getDownloadHistatusState()) {
            case NORMAL:
                // 下载 Videomaker App
                EventReporter.missionHistatus();
                IntentNavigator.openStoreLink(context,
                        "https://play.google.com/store/apps/details?id=com.uc.videomaker&referrer=utm_source%3Daajachat_task_ticket");
                break;

            case RECEIVE:
                // 领取门票任务状态
                EventReporter.missionGetHistatus();
                AppDialogs.showConfirmDialog(context, DialogPresets.createQuintupleConfig(context, new ActionCallback() {
                    @Override
                    public void onAction() {
                        // Only this dialog action changes the download state; opening the store
                        // link leaves it unchanged.
                        TaskStateStore.incrementDownloadHistatusState();
                        listView.refresh(false);
                    }
                }));
                break;

            default:
                break;
        }
    }
}

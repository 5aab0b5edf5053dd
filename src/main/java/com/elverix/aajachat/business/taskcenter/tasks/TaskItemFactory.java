/*
 * Builds one TaskItem per advanced task, filling in the id, icon, title, total progress, click
 * listener, a complete-button label and the current status from TaskStateStore. The ids set here
 * (6 register, 7 info, 2 lock, 9 game, 3 histatus) are the same numbers TaskListPresenter passes
 * to TaskRouter.dispatch, so they must change together.
 */
package com.elverix.aajachat.business.taskcenter.tasks;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.TaskItem;

public class TaskItemFactory {

    public static TaskItem createRegisterTask(Context context, View.OnClickListener clickListener) {
        TaskItem item = new TaskItem();
        item.taskId = 6;
        item.iconRes = com.elverix.aajachat.R.drawable.task_icon_register;
        item.title = context.getString(com.elverix.aajachat.R.string.task_register);
        item.progressTotal = 3;
        item.clickListener = clickListener;
        item.buttonTextRes = R.string.complete;
        // The status is read once, when the item is built, so the item holds a snapshot; a later
        // state change needs a new item.
        item.status = TaskStateStore.getRegisterState();
        return item;
    }

    public static TaskItem createInfoTask(Context context, View.OnClickListener clickListener) {
        TaskItem item = new TaskItem();
        item.taskId = 7;
        item.iconRes = com.elverix.aajachat.R.drawable.task_icon_info;
        item.title = context.getString(com.elverix.aajachat.R.string.task_info_complete);
        item.progressTotal = 3;
        item.clickListener = clickListener;
        item.buttonTextRes = R.string.complete;
        item.status = TaskStateStore.getInfoState();
        return item;
    }

    public static TaskItem createLockTask(Context context, View.OnClickListener clickListener) {
        TaskItem item = new TaskItem();
        item.taskId = 2;
        item.iconRes = com.elverix.aajachat.R.drawable.task_icon_lock;
        item.title = context.getString(com.elverix.aajachat.R.string.task_lock_app_desc);
        // The lock task has a total progress of 1, against 3 for register and info and 5 for both
        // download tasks.
        item.progressTotal = 1;
        item.clickListener = clickListener;
        item.buttonTextRes = R.string.complete;
        item.status = TaskStateStore.getLockAppState();
        return item;
    }

    public static TaskItem createGameTask(Context context, View.OnClickListener clickListener) {
        TaskItem item = new TaskItem();
        item.taskId = 9;
        item.iconRes = com.elverix.aajachat.R.drawable.task_icon_game;
        item.title = context.getString(com.elverix.aajachat.R.string.task_dwonload_game_desc);
        item.progressTotal = 5;
        item.clickListener = clickListener;
        item.buttonTextRes = R.string.complete;
        // getDownloadGameState may reset the stored counter to 0 before returning, so building
        // this item can write preferences.
        item.status = TaskStateStore.getDownloadGameState();
        return item;
    }

    public static TaskItem createHistatusTask(Context context, View.OnClickListener clickListener) {

        TaskItem item = new TaskItem();
        item.taskId = 3;
        item.iconRes = com.elverix.aajachat.R.drawable.task_icon_histatus;
        item.title = context.getString(com.elverix.aajachat.R.string.task_download_histatus_desc);
        item.progressTotal = 5;
        item.clickListener = clickListener;
        item.buttonTextRes = R.string.complete;
        // The same reset rule as the game task applies here, checked against the videomaker
        // package.
        item.status = TaskStateStore.getDownloadHistatusState();
        return item;
    }
}

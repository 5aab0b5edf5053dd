/*
 * Builds the TaskItem that each daily task row shows, filling in its id, icon, title, button text,
 * click listener and a status read from TaskCounter at build time. All three items share the same
 * button text, a progressTotal of 1 and the same rounded gradient background. DailyTaskView calls
 * these on every refresh, so each item is a fresh snapshot.
 */
package com.elverix.aajachat.business.taskcenter.action;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.TaskItem;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

/**
 * 任务条目工厂类
 */
class TaskItemFactory {

    static TaskItem createJoinGroupItem(Context context, View.OnClickListener onClickListener) {
        TaskItem item = new TaskItem();
        // This id must equal the one the presenter passes to the dispatcher for the join-group
        // click; share uses 0 and watch ad uses 1.
        item.taskId = 10;
        item.iconRes = R.drawable.task_icon_group;
        // The title string is a format pattern, filled in with the current join-group count from
        // TaskCounter.
        item.title = String.format(context.getResources().getString(R.string.task_join_group_desc), TaskCounter.getJoinGroupCount());
        item.progressTotal = 1;
        item.buttonTextRes = R.string.remind;
        item.clickListener = onClickListener;
        item.status = TaskCounter.getJoinGroupState();
        item.icon = UiStyles.createRadiusGradient(new int[]{ThemeTokens.colorIceBlue, ThemeTokens.colorIceBlue}, ThemeTokens.sizeDp8);
        return item;
    }

    static TaskItem createShareItem(Context context, View.OnClickListener onClickListener) {
        TaskItem item = new TaskItem();
        item.taskId = 0;
        item.iconRes = R.drawable.task_icon_share;
        item.title = context.getResources().getString(R.string.task_invite_friends_desc);
        item.progressTotal = 1;
        item.buttonTextRes = R.string.remind;
        item.clickListener = onClickListener;
        item.status = TaskCounter.getShareState();
        item.icon = UiStyles.createRadiusGradient(new int[]{ThemeTokens.colorIceBlue, ThemeTokens.colorIceBlue}, ThemeTokens.sizeDp8);
        return item;
    }

    static TaskItem createWatchAdItem(Context context, View.OnClickListener onClickListener) {
        TaskItem item = new TaskItem();
        item.taskId = 1;
        item.iconRes = R.drawable.task_icon_ad;
        item.title = context.getResources().getString(R.string.task_watch_ad_desc);
        item.progressTotal = 1;
        item.buttonTextRes = R.string.remind;
        item.clickListener = onClickListener;
        item.status = TaskCounter.getWatchAdState();
        item.icon = UiStyles.createRadiusGradient(new int[]{ThemeTokens.colorIceBlue, ThemeTokens.colorIceBlue}, ThemeTokens.sizeDp8);
        return item;
    }
}

/*
 * Keeps daily task progress as integers in preferences, each under a key that ends with
 * TimeFormatter.getDateKey(), so a new key value starts every count again from 0. Each method
 * reads a value, changes it and writes it back. The getters turn a stored count into a TaskStatus
 * through TaskStatus.fromProgress, using a separate total for each task.
 */
package com.elverix.aajachat.business.taskcenter.action;

import com.uc.videomaker.common.TimeFormatter;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.taskcenter.TaskStatus;

/**
 * 任务计数器
 */
public class TaskCounter {

    /**
     * Counts up to three join-group actions per key, and the third call also bumps the join-group
     * state once. Example: a stored 2 becomes 3, incrementJoinGroupState runs and 3 is saved;
     * later calls return early at 3.
     */
    public static void countJoinGroup() {
        int joinGroupCount = PrefsUtil.getInt(AajaChatApplication.getAppContext(), "join_group_count_" + TimeFormatter.getDateKey(), 0);
        if (joinGroupCount >= 3) {
            return;
        }

        joinGroupCount += 1;
        if (joinGroupCount >= 3) {
            incrementJoinGroupState();
        }
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), "join_group_count_" + TimeFormatter.getDateKey(), joinGroupCount);
    }

    public static int getJoinGroupCount() {
        return PrefsUtil.getInt(AajaChatApplication.getAppContext(), "join_group_count_" + TimeFormatter.getDateKey(), 0);
    }

    public static void incrementJoinGroupState() {
        int joinGroupDone = PrefsUtil.getInt(AajaChatApplication.getAppContext(), "daily_task_join_group_state_" + TimeFormatter.getDateKey(), 0);
        joinGroupDone += 1;
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), "daily_task_join_group_state_" + TimeFormatter.getDateKey(), joinGroupDone);
    }

    public static TaskStatus getJoinGroupState() {
        // The join-group state goes to fromProgress with a total of 2, share with 10 and watch ad
        // with 6.
        return TaskStatus.fromProgress(PrefsUtil.getInt(AajaChatApplication.getAppContext(), "daily_task_join_group_state_" + TimeFormatter.getDateKey(), 0), 2);
    }

    public static boolean isShareAvailable() {
        int shareState = PrefsUtil.getInt(AajaChatApplication.getAppContext(), "daily_task_share_state_" + TimeFormatter.getDateKey(), 0);
        // True while a 2-point bonus still fits under 10: a stored 8 gives 10 and passes, while a
        // stored 9 gives 11 and fails.
        return shareState + 2 <= 10;
    }

    public static void addShareBonus() {
        int shareState = PrefsUtil.getInt(AajaChatApplication.getAppContext(), "daily_task_share_state_" + TimeFormatter.getDateKey(), 0);
        shareState += 2;
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), "daily_task_share_state_" + TimeFormatter.getDateKey(), shareState);
    }

    public static void incrementShareState() {
        int shareState = PrefsUtil.getInt(AajaChatApplication.getAppContext(), "daily_task_share_state_" + TimeFormatter.getDateKey(), 0);
        // Adds 1 to the same key that addShareBonus raises by 2.
        shareState += 1;
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), "daily_task_share_state_" + TimeFormatter.getDateKey(), shareState);
    }

    public static TaskStatus getShareState() {
        return TaskStatus.fromProgress(PrefsUtil.getInt(AajaChatApplication.getAppContext(), "daily_task_share_state_" + TimeFormatter.getDateKey(), 0), 10);
    }

    public static void incrementWatchAdState() {
        int watchAdState = PrefsUtil.getInt(AajaChatApplication.getAppContext(), "daily_task_watch_ad_state_" + TimeFormatter.getDateKey(), 0);
        watchAdState += 1;
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), "daily_task_watch_ad_state_" + TimeFormatter.getDateKey(), watchAdState);
    }

    public static TaskStatus getWatchAdState() {
        return TaskStatus.fromProgress(PrefsUtil.getInt(AajaChatApplication.getAppContext(), "daily_task_watch_ad_state_" + TimeFormatter.getDateKey(), 0), 6);
    }
}

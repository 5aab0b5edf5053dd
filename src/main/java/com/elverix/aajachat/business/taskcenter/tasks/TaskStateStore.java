/*
 * Stores each task's progress as an int counter in preferences, under one fixed key per task, and
 * converts it to a TaskStatus with TaskStatus.fromProgress against a total of 2. Missing keys read
 * as 0. The two download getters also reset their counter when the matching package is not
 * installed and the task is not DONE, so those reads can write.
 */
package com.elverix.aajachat.business.taskcenter.tasks;

import com.elverix.framework.utils.app.PackageUtils;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.taskcenter.TaskStatus;

public class TaskStateStore {

    private static void resetState(String key) {
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), key, 0);
    }

    private static void incrementState(String key) {
        // A read-modify-write with no upper bound: each call adds one, so 1 becomes 2, and values
        // above 2 are still passed to fromProgress.
        int val = PrefsUtil.getInt(AajaChatApplication.getAppContext(), key, 0);
        val++;
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), key, val);
    }

    private static TaskStatus readState(String key) {
        int val = PrefsUtil.getInt(AajaChatApplication.getAppContext(), key, 0);
        // Every task uses a total of 2 here, whatever progressTotal its TaskItem carries.
        return TaskStatus.fromProgress(val, 2);
    }

    // 注册
    public static void incrementRegisterState() {
        incrementState("task_register_state_");
    }

    public static void markRegisterDone() {
        // Writes 2, the same total readState uses, instead of stepping the counter.
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), "task_register_state_", 2);
    }

    public static TaskStatus getRegisterState() {
        return readState("task_register_state_");
    }

    // 个人资料
    public static void incrementInfoState() {
        incrementState("task_info_complete_state_");
    }

    public static void markInfoDone() {
        PrefsUtil.putInt(AajaChatApplication.getAppContext(), "task_info_complete_state_", 2);
    }

    public static TaskStatus getInfoState() {
        return readState("task_info_complete_state_");
    }

    // 锁定应用
    public static void incrementLockAppState() {
        incrementState("task_lock_app_state_");
    }

    public static TaskStatus getLockAppState() {
        return readState("task_lock_app_state_");
    }

    // 下载 games
    public static void incrementDownloadGameState() {
        // Keys are stored strings. This one has no trailing underscore, unlike the others, and
        // renaming any key drops the progress saved under it.
        incrementState("task_download_game_state");
    }

    public static TaskStatus getDownloadGameState() {
        TaskStatus downloadGameTaskState = readState("task_download_game_state");
        // 应用未安装且任务未完成时重置进度
        if (!PackageUtils.isAppInstalled(AajaChatApplication.getAppContext(), "com.uc.gluon")
                && downloadGameTaskState != TaskStatus.DONE) {
            resetState("task_download_game_state");
        }
        return readState("task_download_game_state");
    }

    // 下载 histatus
    public static void incrementDownloadHistatusState() {
        incrementState("task_download_histatus_state_");
    }

    public static TaskStatus getDownloadHistatusState() {
        TaskStatus downloadHistatusTaskState = readState("task_download_histatus_state_");
        // 应用未安装且任务未完成时重置进度
        if (!PackageUtils.isAppInstalled(AajaChatApplication.getAppContext(), "com.uc.videomaker")
                && downloadHistatusTaskState != TaskStatus.DONE) {
            resetState("task_download_histatus_state_");
        }
        return readState("task_download_histatus_state_");
    }
}

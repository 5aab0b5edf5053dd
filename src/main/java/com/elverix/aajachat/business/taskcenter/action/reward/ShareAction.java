/*
 * Handles taps on the share daily task by status. In NORMAL it launches a WhatsApp share of a
 * randomly chosen type and advances the share counter at once. In RECEIVE a confirm dialog's
 * callback advances the same counter and refreshes the task list. In DONE it opens the remind
 * dialog, or shows a toast if a reminder is already set.
 */
package com.elverix.aajachat.business.taskcenter.action.reward;

import android.content.Context;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.TaskCenterUtils;
import com.elverix.aajachat.business.taskcenter.TaskStatus;
import com.elverix.aajachat.business.taskcenter.action.AbstractTaskHandler;
import com.elverix.aajachat.business.taskcenter.action.DailyTaskView;
import com.elverix.aajachat.business.taskcenter.action.TaskCounter;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.share.WhatsAppShareHelper;

public class ShareAction extends AbstractTaskHandler {
  public ShareAction(Context context, DailyTaskView listener) {
    super(context, listener);
  }

  @Override
  public void execute(TaskStatus state) {
    switch (state) {
      case NORMAL:
        EventReporter.missionShare();
        // The share type comes from a random flag, and the counter advances as soon as shareByType
        // returns, without learning whether the user finished sharing.
        int flag = TaskCenterUtils.randomFlag();
        WhatsAppShareHelper.shareByType(context, flag);
        TaskCounter.incrementShareState();
        break;

      case RECEIVE:
        EventReporter.missionShareGet();
        AppDialogs.showConfirmDialog(context,
            DialogPresets.createRandomPromptConfig(context, new ActionCallback() {
              @Override
              public void onAction() {
                // The counter advances before the refresh so that the list reads the new state.
                TaskCounter.incrementShareState();
                taskListener.refresh(false);
              }
            }));
        break;

      case DONE:
        EventReporter.missionShareRemind();
        if (!TaskCenterUtils.isRemindSet()) {
          TaskCenterUtils.showRemindDialog(context);
        } else {
          ToastManager.showShortRes(context, R.string.remind_already_set);
        }
        break;

      default:
        break;
    }
  }
}

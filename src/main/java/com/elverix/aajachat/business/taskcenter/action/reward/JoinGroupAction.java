/*
 * Handles taps on the join-group daily task according to the status it is given. In NORMAL it logs
 * an event and shows a one-button dialog saying how many joins remain. In RECEIVE it logs and
 * shows a confirm dialog whose callback advances the join-group counter and then asks the task
 * listener to refresh. In DONE it opens the remind dialog unless a reminder is already set, in
 * which case it shows a toast.
 */
package com.elverix.aajachat.business.taskcenter.action.reward;

import android.app.Dialog;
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
import com.elverix.aajachat.common.dialog.DialogFactory;
import com.elverix.aajachat.common.dialog.DialogHelper;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.groupjoin.ActionCallback;

public class JoinGroupAction extends AbstractTaskHandler {
  public JoinGroupAction(Context context, DailyTaskView listener) {
    super(context, listener);
  }

  @Override
  public void execute(TaskStatus state) {
    switch (state) {
      case NORMAL:
        EventReporter.missionActive();
        showJoinGroupDialog();
        break;

      case RECEIVE:
        EventReporter.missionActiveGet();
        AppDialogs.showConfirmDialog(context,
            DialogPresets.createInvitePromptConfig(context, new ActionCallback() {
              @Override
              public void onAction() {
                // The counter is advanced before the refresh so that the refreshed task list reads
                // the new state.
                TaskCounter.incrementJoinGroupState();
                taskListener.refresh(false);
              }
            }));
        break;

      case DONE:
        EventReporter.missionActiveRemind();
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

  private void showJoinGroupDialog() {
      Dialog dialog = DialogHelper.createDialog(context);
      // The remaining count is 3 minus the stored join count, so a count of 1 fills the
      // placeholder with 2.
      DialogHelper.applyParams(dialog, DialogFactory.createSingleButtonDialog(dialog,
				String.format(context.getString(R.string.task_join_group_dialog_desc),
						3 - TaskCounter.getJoinGroupCount()),
				R.string.ok));
      dialog.show();
  }
}

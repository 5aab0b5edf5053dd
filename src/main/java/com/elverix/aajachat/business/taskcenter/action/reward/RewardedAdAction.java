/*
 * Handles taps on the watch-ad daily task by status. In NORMAL it shows the rewarded video only
 * when it has finished loading, and otherwise shows a loading toast. In RECEIVE a confirm dialog's
 * callback advances the watch-ad counter and then refreshes the task list. In DONE it opens the
 * remind dialog, or shows a toast if a reminder is already set.
 */
package com.elverix.aajachat.business.taskcenter.action.reward;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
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

public class RewardedAdAction extends AbstractTaskHandler {
  /**
   * The caller supplies this ad instance; this class never loads it and only checks whether it is
   * loaded and shows it.
   */
  private RewardedVideoAd rewardedAd;

  public RewardedAdAction(Context context, DailyTaskView listener,
                          RewardedVideoAd rewardedAd) {
    super(context, listener);
    this.rewardedAd = rewardedAd;
  }

  @Override
  public void execute(TaskStatus state) {
    switch (state) {
      case NORMAL:
        EventReporter.missionAd();
        // A tap before the ad has loaded only shows a toast and leaves the status unchanged, so a
        // later tap tries again.
        if (!rewardedAd.isLoaded()) {
          ToastManager.showShortRes(context, R.string.task_center_ad_loading_tips);
        } else {
          // show ADs
          rewardedAd.show();
        }

        break;

      case RECEIVE:
        EventReporter.missionAdGet();
        AppDialogs.showConfirmDialog(context,
            DialogPresets.createReminderConfig(context, new ActionCallback() {
              @Override
              public void onAction() {
                TaskCounter.incrementWatchAdState();
                taskListener.refresh(false);
              }
            }));
        break;

      case DONE:
        EventReporter.missionAdRemind();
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

/*
 * Maps a task id to its handler and runs that handler with the task's current status, read from
 * TaskCounter. Each handler is created on first use and then reused, and all of them share the
 * context and view given at construction. Only the ad handler also gets the rewarded ad.
 */
package com.elverix.aajachat.business.taskcenter.action;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.elverix.aajachat.business.taskcenter.action.reward.JoinGroupAction;
import com.elverix.aajachat.business.taskcenter.action.reward.RewardedAdAction;
import com.elverix.aajachat.business.taskcenter.action.reward.ShareAction;

/**
 * 任务处理分发器
 */
public class TaskDispatcher {

    private Context context;
    private DailyTaskView taskListener;

    private RewardedVideoAd rewardAd;

    private AbstractTaskHandler groupHandler;
    private AbstractTaskHandler shareHandler;
    private AbstractTaskHandler adHandler;

    TaskDispatcher(Context context, DailyTaskView taskListener, RewardedVideoAd rewardAd) {
        this.context = context;
        this.taskListener = taskListener;
        this.rewardAd = rewardAd;
    }

    /**
     * Status is read at each dispatch, so the handler sees counts that changed since the view was
     * last refreshed. Ids other than 10, 0 and 1 do nothing.
     */
    void dispatch(int taskId) {
        switch (taskId) {
            case 10:
                getGroupHandler().execute(TaskCounter.getJoinGroupState());
                break;

            case 0:
                getShareHandler().execute(TaskCounter.getShareState());
                break;

            case 1:
                getAdHandler().execute(TaskCounter.getWatchAdState());
                break;

            default:
                break;
        }
    }

    private AbstractTaskHandler getGroupHandler() {
        // Created on the first join-group click and kept for the dispatcher's lifetime.
        if (groupHandler == null) {
            groupHandler = new JoinGroupAction(context, taskListener);
        }
        return groupHandler;
    }

    private AbstractTaskHandler getShareHandler() {
        if (shareHandler == null) {
            shareHandler = new ShareAction(context, taskListener);
        }
        return shareHandler;
    }

    private AbstractTaskHandler getAdHandler() {
        if (adHandler == null) {
            adHandler = new RewardedAdAction(context, taskListener, rewardAd);
        }
        return adHandler;
    }
}

/*
 * Drives the daily task panel: it builds a DailyTaskView, owns one rewarded video ad and sends
 * task clicks to a TaskDispatcher that shares both. Lifecycle calls are passed on to the ad, and
 * onResume and onPause add and remove a local broadcast receiver that refreshes and re-sorts the
 * view. init starts the first ad load, and after that each closed ad starts the next one.
 */
package com.elverix.aajachat.business.taskcenter.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.ads.AdsInitializer;
import com.elverix.aajachat.common.config.AppInfo;

public class DailyTaskPresenter extends BasePresenter implements RewardedVideoAdListener, DailyTaskView.TaskClickListener {

    private DailyTaskView taskView;

    private CountDownReceiver countDownReceiver;

    private RewardedVideoAd rewardAd;
    private TaskDispatcher dispatcher;

    public DailyTaskPresenter(Context context) {
        super(context);
        // The view is built first because the dispatcher below needs it.
        taskView = new DailyTaskView(context, this);

        // 创建激励广告
        rewardAd = MobileAds.getRewardedVideoAdInstance(AajaChatApplication.getAppContext());
        rewardAd.setRewardedVideoAdListener(this);

        // 创建任务分发器
        dispatcher = new TaskDispatcher(this.context, taskView, rewardAd);
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Both onRewardedVideoAdClosed() and init() start an ad load.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        // 加载激励广告
        loadRewardAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        // 刷新任务状态
        taskView.refresh(true);

        // 广告
        rewardAd.resume(context);

        // 注册倒计时广播
        registerCountDownReceiver();
    }

    @Override
    public void onPause() {
        rewardAd.pause(context);

        // Removes the receiver made in onResume, so broadcasts only refresh the view while the
        // panel is resumed.
        unregisterCountDownReceiver();
    }

    @Override
    public void onDestroy() {
        rewardAd.destroy(context);
        // Cleared after destroy so the ad no longer calls back into this presenter.
        rewardAd.setRewardedVideoAdListener(null);
    }

    @Override
    public View getView() {
        return taskView;
    }

    @Override
    public void onJoinGroupClick() {
        // Rapid repeat taps are dropped before dispatch, and all three click handlers use this
        // guard.
        if (ViewUtils.isFastClick()) {
            return;
        }

        // Ids 10, 0 and 1 match the taskId values TaskItemFactory sets on the join-group, share
        // and watch-ad items.
        dispatcher.dispatch(10);
    }

    @Override
    public void onShareClick() {
        if (ViewUtils.isFastClick()) {
            return;
        }

        dispatcher.dispatch(0);
    }

    @Override
    public void onWatchAdClick() {
        if (ViewUtils.isFastClick()) {
            return;
        }

        dispatcher.dispatch(1);
    }

    @Override
    public void init() {
        loadRewardAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Only the reward callback counts a watched ad, and refresh(false) updates the rows but
        // keeps their order until the next refresh(true).
        TaskCounter.incrementWatchAdState();
        taskView.refresh(false);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load is only logged, and only when AppInfo.debugLog is set; the next attempt
        // comes from a later close.
        if (AppInfo.debugLog) {
            Log.d("DailyTaskPresenter", "load ad fail for " + errorCode);
        }
    }

    private void loadRewardAd() {
        // Skipped while AdsInitializer.initialized is false, and a skipped load is not retried
        // here.
        if (AdsInitializer.initialized.get()) {
            rewardAd.loadAd(AdsInitializer.adUnitId, new AdRequest.Builder().build());
        }
    }

    // 倒计时广播
    private void registerCountDownReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elverix_aajachat.daily_count_down");
        // A new receiver is made on every resume, and the field holds the latest one so that
        // onPause unregisters that same instance.
        countDownReceiver = new CountDownReceiver();
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).registerReceiver(countDownReceiver, intentFilter);
    }

    private void unregisterCountDownReceiver() {
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).unregisterReceiver(countDownReceiver);
    }

    private class CountDownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            taskView.refresh(true);
        }
    }
}

// Stand-in for the legacy Google Mobile Ads SDK, which no registry serves: with no ad network a load is answered
// at once with "no fill", unless a test calls rewardNextShowForTest(); then the ad loads and its show grants one reward.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static boolean rewardNextShow;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    /** For tests only: the next load fills and the next show() grants one reward. */
    public static void rewardNextShowForTest() {
        rewardNextShow = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = rewardNextShow;
        if (listener != null && loaded) {
            listener.onRewardedVideoAdLoaded();
        } else if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(3);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        rewardNextShow = false;
        if (listener == null) {
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem() {
        });
        listener.onRewardedVideoAdClosed();
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        loaded = false;
    }
}

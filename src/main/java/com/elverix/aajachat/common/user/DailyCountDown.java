/*
 * Runs a once-a-second tick through ThreadUtils that broadcasts the time left until the next daily
 * reset. In the first minute after a reset it also grants the day's starting points. start posts
 * the first tick one second later, and each tick re-posts the same Runnable, so the loop runs for
 * as long as the process does.
 */
package com.elverix.aajachat.common.user;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.taskcenter.TaskCenterUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.concurrent.TimeUnit;

class DailyCountDown {

    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // Milliseconds until the next reset. The test below compares this with 86,340,000 (24
            // h minus one minute). Thirty seconds after the reset the value is 86,370,000, which
            // passes.
            long countDown = TaskCenterUtils.getNextNineAm() - System.currentTimeMillis();
            // Less than a minute has passed since the daily reset
            if (countDown > TimeUnit.HOURS.toMillis(24) - TimeUnit.MINUTES.toMillis(1)) {
                // The window spans about 60 ticks, but the per-date flag lets only the first of
                // them grant. The grant sets the balance to 3; it does not add 3.
                if (UserPrefs.isDailyNewUser()) {
                    UserPrefs.markDailyNotNewUser();
                    AajaPointsStore.setPoints(3);
                    sendDailyCountDown();
                }
            }
            sendSecondCountDown(countDown);
            // Re-posts itself with no exit condition, so once started the tick never stops.
            ThreadUtils.postDelayed(2, this, 1000);
        }
    };

    void start() {
        ThreadUtils.postDelayed(2, countDownTask, 1000L);
    }

    private void sendDailyCountDown() {
        Intent intent = new Intent("com.elverix_aajachat.daily_count_down");
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).sendBroadcast(intent);
    }

    private void sendSecondCountDown(long duration) {
        Intent intent = new Intent("com.elverix.aajachat.second_count_down");
        intent.putExtra("count_down_duration", duration);
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).sendBroadcast(intent);
    }

}

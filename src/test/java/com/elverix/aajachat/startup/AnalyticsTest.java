package com.elverix.aajachat.startup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.elverix.aajachat.AppHarness;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.TaskCenterActivity;
import com.elverix.aajachat.common.ui.BalanceView;
import com.elverix.aajachat.taskcenter.Steps;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's analytics events reach MobclickAgent. The Umeng jar itself runs in every other test
 * (it keeps its counts in its own preferences and sends nothing without a network and an app key);
 * here its onEvent is watched.
 */
@Config(shadows = AnalyticsTest.WatchedMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class AnalyticsTest extends AppHarness {

    @Test
    public void tapsOnThePointsPillAndTheTaskRowsReachMobclickAgent() throws Exception {
        Activity main = launch();
        Steps.waitTickets(3);
        WatchedMobclickAgent.events.clear();
        first(root(main), BalanceView.class).performClick();
        Activity center = next(TaskCenterActivity.class);
        tap(center, center.getString(R.string.task_pay_1000_desc));
        assertEquals(List.of("home_mission", "mission_show", "mission_pay"), WatchedMobclickAgent.events);
    }

    /** Notes the events the app hands MobclickAgent. */
    @Implements(MobclickAgent.class)
    public static class WatchedMobclickAgent {
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String event) {
            events.add(event);
        }
    }
}

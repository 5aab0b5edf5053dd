/*
 * Runs the main screen's startup work when initialize() is called. It sets up AppsFlyer
 * attribution, schedules an upgrade check, refreshes the account and registers itself with
 * ActivityTracker, so each return to the foreground clears the app badge. Every resume() copies
 * the bundled share assets again and schedules media downloads. destroy() undoes the listener
 * registration that initialize() made. handleInviteLink() opens a WhatsApp link carried in an
 * Intent's invite_link extra.
 */
package com.elverix.aajachat.business.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.elverix.aajachat.base.ActivityTracker;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.badge.BadgeManager;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.share.WhatsAppShareHelper;
import com.elverix.aajachat.common.upgrade.UpgradeManager;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * App 初始化处理 Presenter（与 Activity 解耦）。
 *
 * 把启动期逻辑收成独立 BasePresenter 子类，由 MainPresenter 统一调度：
 *   - AppsFlyer 归因初始化
 *   - UpgradeManager 延迟检查
 *   - AccountManager2 刷新
 *   - ActivityTracker 注册（前后台检测）
 *   - 邀请链接处理（由 handleInviteLink() 主动调用）
 */
class AppInitPresenter extends BasePresenter implements ActivityTracker.Listener {

    AppInitPresenter(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        // AppsFlyer setup runs first and synchronously. Its failures are caught inside
        // initAppsFlyer, so the upgrade check, the account refresh and the listener registration
        // still happen.
        initAppsFlyer();
        // The upgrade check does not run on this call; it is posted to run 3 seconds (3000 ms)
        // later.
        ThreadUtils.runDelayed(1, new Runnable() {
            @Override
            public void run() {
                UpgradeManager.getInstance().checkUpgrade();
            }
        }, TimeUnit.SECONDS.toMillis(3));

        AccountManager2.getInstance().refresh();
        // The tracker holds this presenter from here until destroy() removes it, so onForeground
        // and onBackground can fire only between the two calls.
        ActivityTracker.addListener(this);
    }

    @Override
    public void resume() {
        // Runs on every resume, not only the first one, so these steps repeat each time the screen
        // comes back.
        WhatsAppShareHelper.copyBundledShareAssets();
        WhatsAppShareHelper.scheduleMediaDownload();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        ActivityTracker.removeListener(this);
        super.destroy();
    }

    // ── 深链处理（由 MainPresenter.handleIntent() 调用）──────────────────────────

    /**
     * 处理外部通过 Intent 传入的邀请链接。
     */
    void handleInviteLink(Intent intent) {
        if (intent == null) return;
        String link = intent.getStringExtra("invite_link");
        // A missing or empty invite_link extra ends handling without any navigation.
        if (TextUtils.isEmpty(link)) return;
        IntentNavigator.openWhatsAppLink(context, link);
    }

    // ── AppsFlyer 初始化 ─────────────────────────────────────────────────────

    private void initAppsFlyer() {
        try {
            // Collection of both device identifiers is switched off before init() and
            // startTracking() are called.
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY",
                    new AppsFlyerConversionListener() {
                        @Override public void onAppOpenAttribution(Map<String, String> map) { }
                        @Override public void onAttributionFailure(String s) { }
                        @Override public void onInstallConversionDataLoaded(Map<String, String> map) { }
                        @Override public void onInstallConversionFailure(String s) { }
                    }, AajaChatApplication.getAppContext());
            AppsFlyerLib.getInstance().startTracking(AajaChatApplication.getApplication());
            AppsFlyerLib.getInstance().setDebugLog(AppInfo.debugLog);
        } catch (Exception e) {
            // Exceptions are only printed, so the app keeps starting without attribution.
            e.printStackTrace();
        }
    }

    // ── ActivityTracker.Listener ─────────────────────────────────────────────

    @Override
    public void onForeground(Activity activity) {
        // Runs each time the tracker reports a foreground activity, not just for this screen.
        BadgeManager.clear();
    }

    @Override
    public void onBackground(Activity activity) { }
}

package com.elverix.aajachat.business.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.main.category.CategoryFragment;
import com.elverix.aajachat.business.main.chat.SessionListFragment;
import com.elverix.aajachat.business.main.header.HeaderTab;
import com.elverix.aajachat.business.main.header.MainHeaderPresenter;
import com.elverix.aajachat.business.main.sidemenu.SideMenuPresenter;
import com.elverix.aajachat.business.main.home.MainTabPage;
import com.elverix.aajachat.business.push.PushTokenManager;
import com.elverix.aajachat.common.crash.CrashReporter;
import com.elverix.aajachat.common.user.account.AccountManager2;

/**
 * Main Presenter。
 *
 * 职责拆分：
 *   - 账户状态变化收敛到内部 AccountChangeReceiver（设置 accountChanged 标志，下次 resume 时重建页面）
 *   - AppInitPresenter 管理 AppsFlyer / UpgradeManager / 邀请链接（通过 handleInviteLink()）
 *   - ViewPager Adapter 由 MainPagerAdapter 封装
 */
public class MainPresenter extends BasePresenter
        implements ViewPager.OnPageChangeListener,
        SessionListFragment.SessionHost,
        MainHeaderPresenter.HeaderCallback {

    private MainContentView view;
    private MainPagerAdapter pagerAdapter;
    private MainHeaderPresenter bottomBarPresenter;
    private AppInitPresenter appInitializer;
    private AccountChangeReceiver accountReceiver;

    private int currentIndex = 0;
    private long lastBackPressTime;

    /**
     * 账户状态是否已变化但尚未重建页面。
     * 标记后等下次 resume() 生效。
     */
    private boolean accountChanged = false;

    private int firstOffset = 0;
    private int secondOffset = 0;

    // ── 构造 ─────────────────────────────────────────────────────────────────

    MainPresenter(Context context) {
        super(context);
        bottomBarPresenter = new MainHeaderPresenter(context, this);
        appInitializer     = new AppInitPresenter(context);
        pagerAdapter       = new MainPagerAdapter(this);
        view               = new MainContentView(context, pagerAdapter, bottomBarPresenter, this);
    }

    // ── 生命周期 ─────────────────────────────────────────────────────────────

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void initialize() {
        bottomBarPresenter.initialize();
        appInitializer.initialize();
        registerAccountReceiver();
        PushTokenManager.uploadTokenIfNeeded();
        // The pager sends no onPageSelected for its first page, so the header starts on it here.
        bottomBarPresenter.onTabChanged(
                AccountManager2.getInstance().isLoggedIn() ? HeaderTab.CHAT : HeaderTab.CATEGORY);
    }

    /**
     * 账户状态变化后，在此重建页面。
     */
    @Override
    public void resume() {
        bottomBarPresenter.resume();
        appInitializer.resume();

        // The flag is cleared before the rebuild, so one change causes one reset.
        if (accountChanged) {
            accountChanged = false;
            resetPages();
        }

        // The page may still be null if the pager has not instantiated it yet.
        if (pagerAdapter.getItem(currentIndex) != null) {
            pagerAdapter.getItem(currentIndex).resume();
        }
    }

    @Override
    public void pause() {
        bottomBarPresenter.pause();
        appInitializer.pause();
        if (pagerAdapter.getItem(currentIndex) != null) {
            pagerAdapter.getItem(currentIndex).pause();
        }
    }

    @Override
    public void destroy() {
        bottomBarPresenter.destroy();
        appInitializer.destroy();
        pagerAdapter.releaseAll();
        unregisterAccountReceiver();
    }

    // ── 外部输入处理 ──────────────────────────────────────────────────────────

    @Override
    public void onPageSelected(int position) {
        // The outgoing page is paused before currentIndex moves, so exactly one page is resumed at
        // a time.
        if (pagerAdapter.getItem(currentIndex) != null) {
            pagerAdapter.getItem(currentIndex).pause();
        }
        currentIndex = position;
        syncIndicator();
        if (pagerAdapter.getItem(currentIndex) != null) {
            pagerAdapter.getItem(currentIndex).resume();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /** 返回 true 表示已消费事件（Activity 不需再调用 super）。非首个 Tab 时先回到首个 Tab。 */
    public boolean handleBackPress() {
        // On any other tab, back returns to tab 0 and scrolls it to the top instead of leaving.
        if (currentIndex != 0) {
            updateTabs();
            return true;
        }
        // lastBackPressTime starts at 0, so the first press always shows the toast. A second press
        // within 2000 ms falls through and lets the activity finish.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastManager.showShort(context, "Press again to exit");
            return true;
        }
        CrashReporter.getInstance().onAppExit();
        return false;
    }

    /** 处理外部通过 Intent 传入的邀请链接等深链数据。 */
    public void handleIntent(Intent intent) {
        appInitializer.handleInviteLink(intent);
    }

    public void showProfileTab() {
        view.selectProfileTab();
        // The new pager has not built the page yet, so syncIndicator cannot tell the header.
        bottomBarPresenter.onTabChanged(HeaderTab.PROFILE);
    }

    public void updateTabs() {
        if (AccountManager2.getInstance().isLoggedIn()) {
            view.selectChatTab();
            SessionListFragment chatList = (SessionListFragment) pagerAdapter.getItem(0);
            chatList.scrollToTop();
        } else {
            view.selectCategoryTab();
            CategoryFragment category = (CategoryFragment) pagerAdapter.getItem(0);
            category.scrollToTop();
        }
    }

    public void resetPages() {
        // A fresh adapter is needed because the page count and page types depend on the login
        // state. Index 0 and the header are then reset to match its first page. The old pages are
        // released, and a pending account change is consumed by this rebuild.
        pagerAdapter.releaseAll();
        accountChanged = false;
        pagerAdapter = new MainPagerAdapter(this);
        view.setPagerAdapter(pagerAdapter, this);
        currentIndex = 0;
        bottomBarPresenter.onTabChanged(
                AccountManager2.getInstance().isLoggedIn()
                        ? HeaderTab.CHAT : HeaderTab.CATEGORY);
    }

    // ── 私有辅助 ─────────────────────────────────────────────────────────────

    private void syncIndicator() {
        // The header tab is chosen by page type rather than index, so the same mapping serves both
        // the 3-tab and 4-tab layouts.
        BasePresenter page = pagerAdapter.getItem(currentIndex);
        if (page instanceof MainTabPage) {
            bottomBarPresenter.onTabChanged(HeaderTab.TRENDING);
        } else if (page instanceof CategoryFragment) {
            bottomBarPresenter.onTabChanged(HeaderTab.CATEGORY);
        } else if (page instanceof SideMenuPresenter) {
            bottomBarPresenter.onTabChanged(HeaderTab.PROFILE);
        } else if (page instanceof SessionListFragment) {
            bottomBarPresenter.onTabChanged(HeaderTab.CHAT);
        }
    }

    private void registerAccountReceiver() {
        accountReceiver = new AccountChangeReceiver();
        IntentFilter filter = new IntentFilter("com.elverix.aajachat.account_change");
        // The receiver is registered on the application context's LocalBroadcastManager.
        // unregisterAccountReceiver() must use the same instance.
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext())
                .registerReceiver(accountReceiver, filter);
    }

    private void unregisterAccountReceiver() {
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext())
                .unregisterReceiver(accountReceiver);
    }

    // ── SessionHost 实现 ─────────────────────────────────────────────────────

    @Override
    public void onTotalChanged(int unreadCount) {
        // The chat badge shows the sum of both counts. For example, 3 unread plus 2 gives 5.
        firstOffset = unreadCount;
        view.setChatBadge(firstOffset + secondOffset);
    }

    @Override
    public void onStateChanged(int onlineCount) {
        secondOffset = onlineCount;
        view.setChatBadge(firstOffset + secondOffset);
    }

    @Override
    public int getOffset() {
        return firstOffset + secondOffset;
    }

    // ── 内部类 ───────────────────────────────────────────────────────────────

    /**
     * 账户状态变化广播接收器。
     * 接收到广播后仅设置标志，下次 resume() 时重建页面。
     */
    private class AccountChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This only records the change. The work happens in the next resume().
            accountChanged = true;
        }
    }
}

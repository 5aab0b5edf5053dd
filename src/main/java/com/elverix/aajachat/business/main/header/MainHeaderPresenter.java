/*
 * Wires HeaderView, FriendRequestManager and three local broadcasts together for the main screen
 * header, acting as the listener for both. View clicks open other screens, and count changes go to
 * the header badge and to HeaderCallback. Friend-request polling runs only while the CHAT tab is
 * selected, the user is logged in and the screen is shown: onTabChanged starts or stops it,
 * onResume schedules one delayed fetch, and onPause and onStop stop it. Broadcasts update request
 * relations, the connection title and which account's requests are held. initialize must run
 * before onDestroy, which unregisters the receivers created there.
 */
package com.elverix.aajachat.business.main.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

public class MainHeaderPresenter extends BasePresenter implements
        FriendRequestManager.CountListener, HeaderView.HeaderListener {

    private WebSocketStateReceiver socketReceiver;
    private AccountChangeReceiver accountReceiver;
    private RelationChangeReceiver relationReceiver;

    private HeaderCallback callback;
    private HeaderView headerView;
    private FriendRequestManager friendRequests;
    /**
     * True between onResume and onPause; the account receiver reads it to decide whether to fetch
     * at once.
     */
    private boolean shown;
    /**
     * Null until the first onTabChanged; onResume treats null the same as CHAT.
     */
    private HeaderTab currentTab;
    /**
     * A separate Runnable, so onPause can remove a delayed fetch that has not run yet.
     */
    private Runnable resumeFetch = new Runnable() {
        @Override
        public void run() {
            friendRequests.fetchRequests();
        }
    };

    /**
     * Building the manager starts loading the current account's cache right away.
     */
    public MainHeaderPresenter(Context context,HeaderCallback callback) {
        super(context);
        this.callback = callback;
        headerView = new HeaderView(context,this);
        friendRequests = new FriendRequestManager(this);
    }

    /**
     * Leaving CHAT, or being logged out, stops polling; on CHAT while logged in, the fetch is
     * dropped if one is in flight but still sets polling.
     */
    public void onTabChanged(HeaderTab tab) {
        headerView.setTab(tab);
        currentTab = tab;
        if (tab == HeaderTab.CHAT && AccountManager2.getInstance().isLoggedIn()) {
            friendRequests.fetchRequests();
        } else {
            friendRequests.stopRefresh();
        }
    }

    /**
     * The receivers are registered once here and unregistered in onDestroy.
     */
    @Override
    public void initialize() {
        registerReceivers();
    }

    @Override
    public void onResume() {
        shown = true;
        // Fetches once, 3 s after resume, while logged in on the CHAT tab. It is ignored if a
        // request is already in flight.
        if ((currentTab == null || currentTab == HeaderTab.CHAT)
                && AccountManager2.getInstance().isLoggedIn()) {
            ThreadUtils.postDelayed(2, resumeFetch, 3000);
        }
    }

    /**
     * Polling stops while the screen is not shown; the next resume starts it again.
     */
    @Override
    public void onPause() {
        shown = false;
        headerView.clearBadge();
        // Pausing within 3 s of resume removes the pending fetch, so none is sent.
        ThreadUtils.removeTask(resumeFetch);
        onStop();
    }

    @Override
    public void onStop() {
        friendRequests.stopRefresh();
    }

    @Override
    public void onDestroy() {
        unregisterReceivers();
    }

    @Override
    public View getView() {
        return headerView;
    }

    @Override
    public void onNotifyClick() {
        IntentNavigator.openSearch(context);
    }

    @Override
    public void onFriendRequestClick() {
        IntentNavigator.openProfileEdit(context);
    }

    /**
     * The count is saved before the reset, so later reports measure from the current size; for
     * example, with 6 requests saved, a fetch adding 2 reports 2. The live list is passed on.
     */
    @Override
    public void onMenuClick() {
        friendRequests.saveCount();
        headerView.setStatusValue(0);
        callback.onStateChanged(0);
        IntentNavigator.openFriendRequests(context, friendRequests.getRequests());
    }

    /**
     * The same count goes to both the status badge and the callback.
     */
    @Override
    public void onCountChanged(int count) {
        headerView.setStatusValue(count);
        callback.onStateChanged(count);
    }

    private void registerReceivers() {
        relationReceiver = new RelationChangeReceiver();
        IntentFilter filter = new IntentFilter("com.elverix.aajachat.relation_change");
        // Registered with the application context's LocalBroadcastManager, so only in-process
        // broadcasts reach these receivers.
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).registerReceiver(relationReceiver, filter);

        accountReceiver = new AccountChangeReceiver();
        IntentFilter filter1 = new IntentFilter("com.elverix.aajachat.account_change");
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).registerReceiver(accountReceiver, filter1);

        socketReceiver = new WebSocketStateReceiver();
        IntentFilter filter2 = new IntentFilter("com.elverix.aajachat.websocket_state_change");
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).registerReceiver(socketReceiver, filter2);
    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).unregisterReceiver(relationReceiver);
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).unregisterReceiver(accountReceiver);
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext()).unregisterReceiver(socketReceiver);
    }


    private class RelationChangeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to -1, in which case only entries with uid -1 are updated.
            int appUid = intent.getIntExtra("other_app_uid",-1);
            int state = intent.getIntExtra("friend_relation",-1);
            friendRequests.updateRelation(appUid,state);
        }
    }

    private class WebSocketStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must put a state of 0 to 3; any other value, including the -1 default,
            // makes HeaderView throw.
            int state = intent.getIntExtra("websocket_state", -1);
            headerView.setState(state);
        }
    }

    private class AccountChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("account_change_action");
            // Loads the new account's cache, drops any pending poll, then fetches at once if the
            // screen is up (else on its resume). The cache is applied only if the list is still
            // empty when it loads.
            if ("login".equals(action)) {

                friendRequests.loadCache();
                friendRequests.stopRefresh();
                if (shown) friendRequests.fetchRequests();
            } else if ("logout".equals(action)) {

                // Clears the list in memory only; the logged-out account's cache file stays on
                // disk.
                friendRequests.clear();
                friendRequests.stopRefresh();
            }
        }
    }

    /**
     * Receives the same count as the status badge, and 0 when the request list is opened.
     */
    public interface HeaderCallback{
        void onStateChanged(int count);
    }
}

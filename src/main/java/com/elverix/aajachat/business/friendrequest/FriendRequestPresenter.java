/*
 * Ties the friend request list to relation change broadcasts. The constructor builds the adapter
 * and the list view. start registers a LocalBroadcastManager receiver for the relation_change
 * action and destroy unregisters it, so updates arrive only between those two calls. Each
 * broadcast's uid and relation are passed to the adapter, which changes the matching row's state.
 * Both registration calls go through the application context, so they use the same
 * LocalBroadcastManager instance.
 */
package com.elverix.aajachat.business.friendrequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.base.BasePresenter;

import java.util.List;

class FriendRequestPresenter extends BasePresenter {

    private FriendRequestAdapter adapter;
    private FriendRequestListView listView;
    private RelationChangeReceiver relationReceiver;

    FriendRequestPresenter(Context context, List<FriendRequestBean> beans) {
        super(context);
        // A null adapter tells FriendRequestListView to show the empty hint. Here [] or null gives
        // null, and any nonempty list gives an adapter.
        adapter = beans == null || beans.isEmpty() ? null : new FriendRequestAdapter(beans);
        listView = new FriendRequestListView(mContext, adapter);
    }

    @Override
    public void start() {
        registerRelationReceiver();
    }

    @Override
    public void destroy() {
        unregisterRelationReceiver();
    }

    @Override
    public View getView() {
        return listView;
    }

    private void registerRelationReceiver() {
        relationReceiver = new RelationChangeReceiver();
        IntentFilter intentFilter = new IntentFilter("com.elverix.aajachat.relation_change");
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext())
                .registerReceiver(relationReceiver, intentFilter);
    }

    private void unregisterRelationReceiver() {
        LocalBroadcastManager.getInstance(AajaChatApplication.getAppContext())
        .unregisterReceiver(relationReceiver);
    }

    private class RelationChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra comes back as -1. If the uid matches a bean, the relation is stored
            // on it as it is, and bind then shows that value.
            int otherAppUid = intent.getIntExtra("other_app_uid", -1);
            int relation = intent.getIntExtra("friend_relation", -1);

            // no adapter when the list was empty
            if (adapter != null) {
                adapter.updateState(otherAppUid, relation);
            }
        }
    }
}

package com.elverix.framework.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Keeps the network type that NetworkUtils hands out current while the app runs.
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new NetworkStateChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.refresh(context);
    }
}

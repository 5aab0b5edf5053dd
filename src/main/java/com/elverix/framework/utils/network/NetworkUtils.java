/*
 * Answers connectivity questions from the active network that ConnectivityManager reports.
 * isNetworkAvailable asks afresh on every call, while getNetworkType serves a cached value that
 * refresh fills on first use and rewrites each time it runs again.
 */
package com.elverix.framework.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Cached by NetworkStateChangeReceiver; Integer.MIN_VALUE until first read.
     */
    private static volatile int networkType = Integer.MIN_VALUE;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * ConnectivityManager.TYPE_* of the connected network (0 mobile, 1 wifi...), -1 when offline.
     */
    public static int getNetworkType(Context context) {
        // The sentinel means no refresh has run yet; after that the cache is returned as is, even
        // if the network has changed since.
        if (networkType == Integer.MIN_VALUE) {
            refresh(context);
        }
        return networkType;
    }

    static void refresh(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No active network and a network that is not connected both give -1.
        networkType = info != null && info.isConnected() ? info.getType() : -1;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service there is no network info, which reads as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}

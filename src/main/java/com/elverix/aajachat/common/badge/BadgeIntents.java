package com.elverix.aajachat.common.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.elverix.aajachat.base.AajaChatApplication;

import java.util.Collections;
import java.util.List;

/**
 * Desc: Intent编辑器
 */

class BadgeIntents {

    /**
     * On Oreo and later the original action is sent only when no receiver takes the copy.
     */
    static boolean sendBadgeIntent(Context context, Intent original) {
        boolean success = false;

        // On Oreo and later, broadcast a copy carrying the ShortcutBadger action instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Copies so the caller's intent keeps its own action.
            Intent broadcastIntent = new Intent(original);
            broadcastIntent.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");
            success = broadcastIntent(context, broadcastIntent);
        }

        // Older versions broadcast the original intent
        if (success) {
            return true;
        }

        return broadcastIntent(context, original);
    }

    /**
     * Broadcasts the intent to all the receivers listening to the intent.
     *
     * @param context Context
     * @param intent  Intent
     * @return true if any receiver received is found, otherwise false
     */
    static boolean broadcastIntent(Context context, Intent intent) {
        List<ResolveInfo> infos = queryReceivers(context, intent);

        if (infos.size() == 0) {
            return false;
        }

        for (ResolveInfo info : infos) {
            // A fresh copy per receiver is bound to that receiver's package, so the broadcast is
            // sent once per match. Null entries are skipped but still count toward the true
            // result.
            Intent eachIntent = new Intent(intent);

            if (info != null) {
                eachIntent.setPackage(info.activityInfo.packageName);
                context.sendBroadcast(eachIntent);
            }
        }

        return true;
    }

    /**
     * Query all the broadcast receiver listening to the intent.
     *
     * @param context Context
     * @param intent  Intent
     * @return list
     */
    static List<ResolveInfo> queryReceivers(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryBroadcastReceivers(intent, 0);

        // Null becomes an empty list, so callers can use size and isEmpty without a null check.
        if (infos == null) {
            return Collections.emptyList();
        }

        return infos;
    }

    static boolean hasReceivers(Context context, Intent intent) {
        return !queryReceivers(context, intent).isEmpty();
    }

    /**
     * Returns the default home app's package, or "" when none resolves or the lookup throws. ""
     * matches no badger.
     */
    static String getHomePackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        String packageName = "";
        ResolveInfo resolveInfo;
        try {
            resolveInfo = AajaChatApplication.getAppContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null) {
                packageName = resolveInfo.activityInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }
}

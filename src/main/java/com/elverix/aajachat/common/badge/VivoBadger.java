/*
 * Badger matched by its launcher package or manufacturer name. setCount sends one broadcast with
 * this app's package, launch class and count, and clear sends a count of 0.
 */
package com.elverix.aajachat.common.badge;

import android.content.Intent;

import com.elverix.aajachat.base.AajaChatApplication;

/**
 * Desc: VIVO桌面角标
 */

public class VivoBadger extends BaseBadger {

    public VivoBadger() {
        super("com.vivo.launcher", "VIVO");
    }

    @Override
    public void setCount(int count) {
        if (count < 0 || component == null) {
            return;
        }

        Intent localIntent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        localIntent.putExtra("packageName", AajaChatApplication.getAppContext().getPackageName());
        localIntent.putExtra("className", component.getClassName());
        localIntent.putExtra("notificationNum", count);
        // Sent directly, without the receiver lookup in BadgeIntents, so nothing reports whether a
        // launcher received it.
        AajaChatApplication.getAppContext().sendBroadcast(localIntent);
    }

    @Override
    public void clear() {
        setCount(0);
    }
}

/*
 * Badger matched by its launcher package or manufacturer name. setCount does nothing, and clear
 * cancels the badge notification by its fixed id. BadgeManager.isXiaomiActive reports whether this
 * badger was chosen.
 */
package com.elverix.aajachat.common.badge;

import android.app.NotificationManager;
import android.content.Context;

import com.elverix.aajachat.base.AajaChatApplication;

/**
 * Desc: 小米桌面角标
 */

public class XiaomiBadger extends BaseBadger {

    public XiaomiBadger() {
        super("com.miui.home", "Xiaomi");
    }

    @Override
    public void setCount(int count) {
    }

    @Override
    public void clear() {
        NotificationManager notificationManager = (NotificationManager) AajaChatApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Same notification id as the badge notification posted by SamsungBadger
        notificationManager.cancel(272727);
    }
}

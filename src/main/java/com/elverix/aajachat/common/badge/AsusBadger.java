/*
 * Badger matched by its own launcher package or manufacturer name. setCount passes a badge-count
 * intent naming this app's launch component to BadgeIntents.sendBadgeIntent; clear does nothing.
 */
package com.elverix.aajachat.common.badge;

import android.content.Intent;

import com.elverix.aajachat.base.AajaChatApplication;

/**
 * Desc: Asus桌面角标
 */

public class AsusBadger extends BaseBadger {

    public AsusBadger() {
        super("com.asus.launcher", "Asus");
    }

    @Override
    public void setCount(int count) {
        if (count < 0) {
            return;
        }

        try {
            Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            localIntent.putExtra("badge_count", count);
            localIntent.putExtra("badge_count_package_name", component.getPackageName());
            localIntent.putExtra("badge_count_class_name", component.getClassName());
            localIntent.putExtra("badge_vip_count", 0);
            BadgeIntents.sendBadgeIntent(AajaChatApplication.getAppContext(), localIntent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void clear() {
    }
}

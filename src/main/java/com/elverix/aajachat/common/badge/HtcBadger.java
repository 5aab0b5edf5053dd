/*
 * Badger matched by its launcher package or manufacturer name. setCount sends two broadcasts, one
 * with the flattened component and count and one with the package name and count, and each goes to
 * every receiver found for it. clear does nothing.
 */
package com.elverix.aajachat.common.badge;

import android.content.Intent;

import com.elverix.aajachat.base.AajaChatApplication;

/**
 * Desc: HTC桌面角标
 */

public class HtcBadger extends BaseBadger {

    public HtcBadger() {
        super("com.htc.launcher", "HTC");
    }

    @Override
    public void setCount(int count) {
        if (count < 0 || component == null) {
            return;
        }
        Intent setIntent = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
        setIntent.putExtra("com.htc.launcher.extra.COMPONENT", component.flattenToShortString());
        setIntent.putExtra("com.htc.launcher.extra.COUNT", count);
        Intent updateIntent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
        updateIntent.putExtra("packagename", component.getPackageName());
        updateIntent.putExtra("count", count);
        // Both results are ignored, so a launcher with no matching receivers just receives
        // nothing.
        BadgeIntents.broadcastIntent(AajaChatApplication.getAppContext(), setIntent);
        BadgeIntents.broadcastIntent(AajaChatApplication.getAppContext(), updateIntent);
    }

    @Override
    public void clear() {

    }
}

package com.elverix.aajachat.common.badge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elverix.aajachat.base.AajaChatApplication;

/**
 * Desc: OPPO桌面角标
 */

public class OppoBadger extends BaseBadger {

    public OppoBadger() {
        super("com.oppo.launcher", "OPPO");
    }

    @Override
    public void setCount(int count) {
        if (count < 0 || component == null) {
            return;
        }

        // The broadcast goes to launchers that take it; otherwise the badge provider is called.
        Intent intent = new Intent("com.oppo.unsettledevent");
        intent.putExtra("pakeageName", component.getPackageName());
        intent.putExtra("number", count);
        intent.putExtra("upgradeNumber", count);
        if (!BadgeIntents.broadcastIntent(AajaChatApplication.getAppContext(), intent)) {
            try {
                Bundle extras = new Bundle();
                extras.putInt("app_badge_count", count);
                AajaChatApplication.getAppContext().getContentResolver()
                        .call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void clear() {
        setCount(0);
    }
}

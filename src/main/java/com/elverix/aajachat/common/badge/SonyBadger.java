package com.elverix.aajachat.common.badge;

import android.content.Intent;

import com.elverix.aajachat.base.AajaChatApplication;

/**
 * Desc: Sony桌面角标
 */

public class SonyBadger extends BaseBadger {

    public SonyBadger() {
        super("com.sonyericsson.home", "Sony");
    }

    @Override
    public void setCount(int count) {
        if (count < 0 || component == null) {
            return;
        }

        // A zero count hides the badge.
        Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", component.getPackageName());
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", component.getClassName());
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
        AajaChatApplication.getAppContext().sendBroadcast(intent);
    }

    @Override
    public void clear() {
        setCount(0);
    }
}

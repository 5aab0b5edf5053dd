/*
 * Badger matched by its launcher package or manufacturer name. It sets the badge by calling the
 * launcher provider's change_badge method with package, class and count packed in a Bundle. clear
 * sets the count to 0.
 */
package com.elverix.aajachat.common.badge;

import android.net.Uri;
import android.os.Bundle;

import com.elverix.aajachat.base.AajaChatApplication;

/**
 * Desc: 华为桌面角标
 */

public class HuaweiBadger extends BaseBadger {

    public HuaweiBadger() {
        super("com.huawei.android.launcher", "Huawei");
    }

    @Override
    public void setCount(int count) {
        if (count < 0 || component == null) {
            return;
        }

        try {
            Bundle extra = new Bundle();
            extra.putString("package", AajaChatApplication.getAppContext().getPackageName());
            extra.putString("class", component.getClassName());
            extra.putInt("badgenumber", count);
            AajaChatApplication.getAppContext().getContentResolver()
                    .call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extra);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void clear() {
        setCount(0);
    }
}

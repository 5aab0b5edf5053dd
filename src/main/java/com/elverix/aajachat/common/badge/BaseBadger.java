/*
 * Base for the launcher badgers. It holds the launcher package and manufacturer a subclass matches
 * on, plus the app's launch component that subclasses put into their badge requests. loadComponent
 * must run before setCount, because subclasses read component.
 */
package com.elverix.aajachat.common.badge;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.elverix.aajachat.base.AajaChatApplication;

/**
 * Desc: 支持Badge功能的启动器
 */

public abstract class BaseBadger {
    ComponentName component;
    private String launcherPackage;
    private String manufacturer;

    public BaseBadger(String launcherPackage, String manufacturer) {
        this.launcherPackage = launcherPackage;
        this.manufacturer = manufacturer;
    }

    boolean matchesPackage(String launcherPackage) {
        // The argument is trimmed and compared ignoring case, so a stored abc matches ' ABC '. A
        // null or empty argument never matches.
        return !TextUtils.isEmpty(launcherPackage)
                && launcherPackage.trim().equalsIgnoreCase(this.launcherPackage);
    }

    boolean matchesManufacturer(String manufacturer) {
        return !TextUtils.isEmpty(manufacturer)
                && manufacturer.trim().equalsIgnoreCase(this.manufacturer);
    }

    public void loadComponent() {
        Intent intent = AajaChatApplication.getAppContext()
                .getPackageManager().getLaunchIntentForPackage(AajaChatApplication.getAppContext().getPackageName());
        // component stays null when this package has no launch intent.
        if (intent != null) {
            component = intent.getComponent();
        }
    }

    /**
     * setCount
     *
     * @param count number
     */
    public abstract void setCount(int count);

    /**
     * clear badge
     */
    public abstract void clear();
}

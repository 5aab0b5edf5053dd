/*
 * Picks one BaseBadger lazily, on the first setCount or clear, and keeps it in a static field for
 * the rest of the process. Each registered class is first tried against the home launcher package,
 * then against Build.MANUFACTURER, with NoopBadger as the fallback. The chosen badger's
 * loadComponent runs once before any count reaches it.
 */
package com.elverix.aajachat.common.badge;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: Badge桌面角标
 */

public class BadgeManager {
    /**
     * Order matters because the first matching class wins. Each class is instantiated by
     * reflection, so each needs an accessible no-argument constructor.
     */
    private static final List<Class<? extends BaseBadger>> badgers = new ArrayList<>();
    private static BaseBadger currentBadger;

    static {
        badgers.add(SamsungBadger.class);
        badgers.add(VivoBadger.class);
        badgers.add(OppoBadger.class);
        badgers.add(XiaomiBadger.class);
        badgers.add(HuaweiBadger.class);
        badgers.add(AsusBadger.class);
        badgers.add(HtcBadger.class);
        badgers.add(SonyBadger.class);
    }

    public static void setCount(int count) {
        getBadger().setCount(count);
    }

    public static void clear() {
        getBadger().clear();
    }

    /**
     * Returns false until getBadger has run, since currentBadger is only assigned there.
     */
    public static boolean isXiaomiActive() {
        return currentBadger instanceof XiaomiBadger;
    }

    private static BaseBadger getBadger() {
        if (currentBadger == null) {
            currentBadger = createBadger();
            currentBadger.loadComponent();
        }

        return currentBadger;
    }

    private static BaseBadger createBadger() {
        BaseBadger shortcutBadger = findByLauncherPackage();
        if (shortcutBadger == null) {
            shortcutBadger = findByManufacturer();
        }

        // With the NoopBadger fallback, getBadger never returns null, so callers need no null
        // check.
        return shortcutBadger == null ? new NoopBadger() : shortcutBadger;
    }

    private static BaseBadger findByLauncherPackage() {
        String packageName = BadgeIntents.getHomePackage();
        for (Class<? extends BaseBadger> badger : badgers) {
            BaseBadger shortcutBadger = null;
            try {
                shortcutBadger = badger.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            // For example, when the home package equals a badger's package, that badger wins even
            // if Build.MANUFACTURER names a different maker.
            if (shortcutBadger != null && shortcutBadger.matchesPackage(packageName)) {
                return shortcutBadger;
            }
        }
        return null;
    }

    private static BaseBadger findByManufacturer() {
        for (Class<? extends BaseBadger> badger : badgers) {
            BaseBadger shortcutBadger = null;
            try {
                shortcutBadger = badger.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            if (shortcutBadger != null && shortcutBadger.matchesManufacturer(Build.MANUFACTURER)) {
                return shortcutBadger;
            }
        }
        return null;
    }
}

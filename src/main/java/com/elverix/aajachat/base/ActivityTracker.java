/*
 * Tracks the activities that are alive, in the order they were created, and counts the started
 * ones so listeners learn when the app enters the foreground or the background.
 * registerLifecycleCallbacks must be called once, after AajaChatApplication has stored its
 * context, because it casts that context to Application. The activity list is read by
 * getTopActivity, getPreviousActivity and getActivities. The listener list has its own lock, while
 * the count and the activity list change only inside the lifecycle callbacks.
 */
package com.elverix.aajachat.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {
    /**
     * Counts activities that are started and not yet stopped. Going from 0 to 1 fires
     * onForeground, and dropping back to 0 fires onBackground.
     */
    private static int foregroundCount;
    private static List<Activity> activities = new ArrayList<>();

    public static void registerLifecycleCallbacks() {
        Application application = (Application)AajaChatApplication.getAppContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The check runs before the increment, so the first started activity (count 0)
                // fires onForeground. When a new screen starts before the old one stops, the count
                // goes 1→2→1 and no event fires.
                if (foregroundCount <= 0) {
                    synchronized (listeners)    {
                        for (Listener listener : listeners) {
                            listener.onForeground(activity);
                        }
                    }
                }
                foregroundCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The decrement comes first, so stopping the last started activity (1→0) fires
                // onBackground.
                foregroundCount--;
                if (foregroundCount <= 0) {
                    synchronized (listeners)    {
                        for (Listener listener : listeners) {
                            listener.onBackground(activity);
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    // 注意：此方法只有在onCreate后才保证有准确值
    public static Activity getTopActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        // Returns the most recently created activity that is not yet destroyed, or null when none
        // is tracked.
        return activities.get(activities.size() - 1);
    }

    // 获取倒数第二个Activity
    public static Activity getPreviousActivity() {
        // Needs at least two tracked activities. The isEmpty test is already covered by size > 1.
        if (!activities.isEmpty() && activities.size() > 1) {
            return activities.get(activities.size() - 2);
        }
        return null;
    }

    public static List<Activity> getActivities() {
        // Returns the live list, so callers see later additions and removals and can change the
        // tracker's state.
        return activities;
    }

    private static final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }
    /**
     * Duplicate listeners are ignored. A listener added by a screen is removed when it is destroyed.
     */
    public static void addListener(Listener listener) {
        synchronized (listeners) {
            // Duplicates are found with contains, which uses equals, so adding the same listener
            // twice keeps one entry and fires once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}

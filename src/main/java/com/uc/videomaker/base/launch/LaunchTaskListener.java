package com.uc.videomaker.base.launch;

/**
 * Receives the manager's events: ("task_start", name) and ("task_end", name, costMillis).
 */
public interface LaunchTaskListener {

    void onEvent(Object... params);
}

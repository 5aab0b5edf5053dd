/*
 * Each manager holds a Builder's tasks, listener and stage; start either runs them at once or
 * parks the manager in a static pending list. dispatch records a new current stage and runs every
 * parked manager whose stage it has reached, comparing stages by enum order. start and dispatch
 * share the static stage and list without locks, so they belong on one thread.
 */
package com.uc.videomaker.base.launch;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs groups of launch tasks on the calling thread once their stage is reached. Startup is in
 * Application_onCreate until dispatch reports a later stage.
 */
public class LaunchTaskManager {

    private static LaunchStage currentStage = LaunchStage.Application_onCreate;
    private static final List<LaunchTaskManager> pending = new ArrayList<>();

    private final Builder builder;

    private LaunchTaskManager(Builder builder) {
        this.builder = builder;
    }

    public static LaunchTaskManager configure(Builder builder) {
        return new LaunchTaskManager(builder);
    }

    /**
     * Runs the tasks now when their stage has been reached, otherwise when it is dispatched.
     */
    public void start() {
        // Example: a MainActivity_onCreate group started during Application_onCreate has ordinal 1
        // against 0, so it waits until a dispatch of stage 1 or later.
        if (builder.stage.ordinal() <= currentStage.ordinal()) {
            run();
        } else {
            pending.add(this);
        }
    }

    public static void dispatch(LaunchStage stage) {
        currentStage = stage;
        // Due managers are collected and removed before any of them runs, so a task that calls
        // start again only adds to pending and does not disturb this loop.
        List<LaunchTaskManager> due = new ArrayList<>();
        for (LaunchTaskManager manager : pending) {
            if (manager.builder.stage.ordinal() <= stage.ordinal()) {
                due.add(manager);
            }
        }
        pending.removeAll(due);
        for (LaunchTaskManager manager : due) {
            manager.run();
        }
    }

    private void run() {
        for (LaunchTask task : builder.tasks) {
            long start = SystemClock.uptimeMillis();
            // setListener must have been called, because the listener is used for every task.
            builder.listener.onEvent("task_start", task.getName());
            task.execute();
            builder.listener.onEvent("task_end", task.getName(), SystemClock.uptimeMillis() - start);
        }
    }

    public static class Builder {
        private final List<LaunchTask> tasks = new ArrayList<>();
        private LaunchTaskListener listener;
        private LaunchStage stage = LaunchStage.Application_onCreate;

        public Builder addTask(LaunchTask task) {
            tasks.add(task);
            return this;
        }

        public Builder setListener(LaunchTaskListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setStage(LaunchStage stage) {
            this.stage = stage;
            return this;
        }
    }
}

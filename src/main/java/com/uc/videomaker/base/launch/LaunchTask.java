package com.uc.videomaker.base.launch;

/**
 * One named piece of startup work, run by LaunchTaskManager when its stage is reached.
 */
public abstract class LaunchTask {

    private final String name;

    public LaunchTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void execute();
}

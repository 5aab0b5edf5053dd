package com.elverix.aajachat.business.taskcenter;

/**
 * Acts on a tap on one task row, in the row's current state.
 */
public interface TaskHandler {
    void execute(TaskStatus status);
}

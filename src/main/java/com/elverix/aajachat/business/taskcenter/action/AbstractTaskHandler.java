/*
 * Base for the action handlers: it stores the context and the daily task view that subclasses
 * receive through the constructor, and leaves execute to them.
 */
package com.elverix.aajachat.business.taskcenter.action;

import android.content.Context;

import com.elverix.aajachat.business.taskcenter.TaskHandler;

/**
 * 抽象任务处理者
 */
public abstract class AbstractTaskHandler implements TaskHandler {

    protected Context context;
    protected DailyTaskView taskListener;

    public AbstractTaskHandler(Context context, DailyTaskView taskListener) {
        this.context = context;
        this.taskListener = taskListener;
    }
}

/*
 * Shared base for task handlers. It keeps the context and the TaskListView that TaskRouter passes
 * in, for subclasses to use.
 */
package com.elverix.aajachat.business.taskcenter.tasks;

import android.content.Context;

import com.elverix.aajachat.business.taskcenter.TaskHandler;

public abstract class BaseTaskHandler implements TaskHandler {

    protected Context context;
    protected TaskListView listView;

    public BaseTaskHandler(Context context, TaskListView listView) {
        this.context = context;
        this.listView = listView;
    }
}

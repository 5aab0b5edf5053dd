/*
 * Connects the task list view to the router. Each click callback from TaskListView is debounced
 * with ViewUtils.isFastClick, optionally reported, then dispatched by task id. A resume triggers a
 * full list refresh with isOnResume true.
 */
package com.elverix.aajachat.business.taskcenter.tasks;

import android.content.Context;
import android.view.View;

import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.base.BasePresenter;

public class TaskListPresenter extends BasePresenter implements TaskListView.OnTaskClickListener {

    private TaskListView listView;
    private TaskRouter router;

    public TaskListPresenter(Context context) {
        super(context);

        listView = new TaskListView(context, this);
        // The router gets this same listView, and each handler it creates is given it.
        router = new TaskRouter(context, listView);
    }

    @Override
    public void onResume() {
        listView.refresh(true);
    }

    @Override
    public View getView() {
        return listView;
    }

    @Override
    public void onRegisterClick() {
        // A fast repeat click returns before reporting or dispatching, so neither happens twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        com.elverix.aajachat.common.analytics.EventReporter.missionLogin();
        router.dispatch(6);
    }

    @Override
    public void onInfoClick() {
        if (ViewUtils.isFastClick()) {
            return;
        }
        com.elverix.aajachat.common.analytics.EventReporter.missionProfile();
        router.dispatch(7);
    }

    @Override
    public void onLockClick() {
        if (ViewUtils.isFastClick()) {
            return;
        }
        com.elverix.aajachat.common.analytics.EventReporter.missionLock();
        router.dispatch(2);
    }

    @Override
    public void onHistatusClick() {
        if (ViewUtils.isFastClick()) {
            return;
        }
        // The histatus and game clicks dispatch without reporting an analytics event.
        router.dispatch(3);
    }

    @Override
    public void onGameClick() {
        if (ViewUtils.isFastClick()) {
            return;
        }
        router.dispatch(9);
    }
}

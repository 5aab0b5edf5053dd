/*
 * Composes the task center from three child presenters (a daily task header, the task list and a
 * payment footer) and a TaskCenterView that lays out their views. Each lifecycle call is forwarded
 * to the children in the same order: header, list, footer. A resume also refreshes the root view
 * and reports a mission-show event.
 */
package com.elverix.aajachat.business.taskcenter;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.taskcenter.action.DailyTaskPresenter;
import com.elverix.aajachat.business.taskcenter.payment.PayTaskPage;
import com.elverix.aajachat.business.taskcenter.tasks.TaskListPresenter;

class TaskCenterPresenter extends BasePresenter {

    private TaskCenterView rootView;

    private DailyTaskPresenter headerPresenter;
    private TaskListPresenter listPresenter;
    private PayTaskPage footerPresenter;

    TaskCenterPresenter(Context context) {
        super(context);

        headerPresenter = new DailyTaskPresenter(context);
        listPresenter = new TaskListPresenter(context);
        footerPresenter = new PayTaskPage(context);

        // The root view is built last because it takes the three children as the sources of its
        // sections.
        rootView = new TaskCenterView(context, headerPresenter, listPresenter, footerPresenter);
    }

    @Override
    public void init() {
        headerPresenter.init();
        listPresenter.init();
        footerPresenter.init();
    }

    @Override
    public void onResume() {
        headerPresenter.onResume();
        listPresenter.onResume();
        footerPresenter.onResume();
        // The refresh runs after all children have resumed, and the show event is then reported
        // once for each resume.
        rootView.refresh();
        com.elverix.aajachat.common.analytics.EventReporter.missionShow();
    }

    @Override
    public void onPause() {
        headerPresenter.onPause();
        listPresenter.onPause();
        footerPresenter.onPause();
    }

    @Override
    public void onDestroy() {
        headerPresenter.onDestroy();
        listPresenter.onDestroy();
        footerPresenter.onDestroy();
    }

    @Override
    public View getView() {
        return rootView;
    }
}

/*
 * Maps a task id to its handler and runs that handler with the task's current stored status.
 * Handlers are created lazily on first dispatch and kept for the router's lifetime; each is built
 * with the shared context and list view. The ids are 3 histatus, 2 lock, 9 game, 6 register and 7
 * info; any other id does nothing.
 */
package com.elverix.aajachat.business.taskcenter.tasks;

import android.content.Context;

import com.elverix.aajachat.business.taskcenter.tasks.handlers.GluonAppTask;
import com.elverix.aajachat.business.taskcenter.tasks.handlers.JoinGroupTask;
import com.elverix.aajachat.business.taskcenter.tasks.handlers.ShareTask;
import com.elverix.aajachat.business.taskcenter.tasks.handlers.VideomakerAppTask;
import com.elverix.aajachat.business.taskcenter.tasks.handlers.WatchAdTask;

class TaskRouter {

    private Context context;
    private TaskListView listView;

    /**
     * Each field stays null until its getter first runs, and the getters return them typed as
     * BaseTaskHandler.
     */
    private WatchAdTask registerHandler;
    private JoinGroupTask infoHandler;
    private ShareTask lockHandler;
    private GluonAppTask gameHandler;
    private VideomakerAppTask histatusHandler;

    TaskRouter(Context context, TaskListView listView) {
        this.context = context;
        this.listView = listView;
    }

    void dispatch(int taskId) {
        switch (taskId) {
            case 3: {
                // The status is read at dispatch time, so the handler sees the value after any
                // reset TaskStateStore applies in the getter, such as a game or histatus counter
                // dropped to 0 when its package is missing.
                getHistatusHandler().execute(TaskStateStore.getDownloadHistatusState());
                break;
            }
            case 2: {
                getLockHandler().execute(TaskStateStore.getLockAppState());
                break;
            }
            case 9: {
                getGameHandler().execute(TaskStateStore.getDownloadGameState());
                break;
            }
            case 6: {
                getRegisterHandler().execute(TaskStateStore.getRegisterState());
                break;
            }
            case 7: {
                getInfoHandler().execute(TaskStateStore.getInfoState());
                break;
            }
            default: {
                break;
            }
        }
    }

    private BaseTaskHandler getRegisterHandler() {
        if (registerHandler == null) {
            // Register clicks (id 6) go to the WatchAdTask handler, which is created once and
            // reused on later dispatches.
            registerHandler = new WatchAdTask(context, listView);
        }
        return registerHandler;
    }

    private BaseTaskHandler getInfoHandler() {
        if (infoHandler == null) {
            infoHandler = new JoinGroupTask(context, listView);
        }
        return infoHandler;
    }

    private BaseTaskHandler getLockHandler() {
        if (lockHandler == null) {
            lockHandler = new ShareTask(context, listView);
        }
        return lockHandler;
    }

    private BaseTaskHandler getGameHandler() {
        if (gameHandler == null) {
            gameHandler = new GluonAppTask(context, listView);
        }
        return gameHandler;
    }

    private BaseTaskHandler getHistatusHandler() {
        if (histatusHandler == null) {
            histatusHandler = new VideomakerAppTask(context, listView);
        }
        return histatusHandler;
    }
}

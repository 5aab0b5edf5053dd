/*
 * Shows the advanced task rows (register, info, lock, game, histatus) under a title that stays
 * hidden until at least one row is bound. Each refresh reads the stored state of each task, and on
 * resume may advance or finish it based on account state or an installed package. It then binds a
 * fresh TaskItem from TaskItemFactory to each row it keeps, with clicks forwarded to the
 * OnTaskClickListener. Rows are refreshed in the fixed order register, info, lock, game, histatus.
 */
package com.elverix.aajachat.business.taskcenter.tasks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.framework.utils.app.PackageUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.TaskItem;
import com.elverix.aajachat.business.taskcenter.TaskStatus;
import com.elverix.aajachat.business.taskcenter.view.TaskItemView;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.user.account.AccountManager2;

/**
 * 任务列表
 */
public class TaskListView extends LinearLayout {

    // 注册任务
    private TaskItemView registerView;
    // 个人资料任务
    private TaskItemView infoView;
    // 锁定应用
    private TaskItemView lockView;
    // 游戏
    private TaskItemView gameView;
    // histatus
    private TaskItemView histatusView;

    /**
     * Starts as GONE and is made visible by any row that binds an item; nothing in this class
     * hides it again.
     */
    private TextView titleView;

    private OnTaskClickListener listener;

    /**
     * Implemented by TaskListPresenter, with one callback per task row.
     */
    public interface OnTaskClickListener {

        void onRegisterClick();

        void onInfoClick();

        void onLockClick();

        void onHistatusClick();

        void onGameClick();
    }

    public TaskListView(Context context, OnTaskClickListener listener) {
        super(context);
        this.listener = listener;
        buildViews();
    }

    /**
     * With isOnResume true, states can change and DONE rows are hidden; with false, no state
     * changes are made by the register and info rows.
     */
    public void refresh(boolean isOnResume) {
        refreshRegister(isOnResume);
        refreshInfo(isOnResume);
        refreshLock(isOnResume);
        refreshGame(isOnResume);
        refreshHistatus(isOnResume);
    }

    private void buildViews() {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        // The addView order sets the row order; the title is added first so it sits above all
        // rows.
        createTitle();
        createRegisterView();
        createInfoView();
        createLockView();
        createGameView();
        createHistatusView();
    }

    private void createTitle() {
        titleView = new TextView(getContext());
        titleView.setText(R.string.advance_task);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(ThemeTokens.colorDarkNavy);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        layoutParams.leftMargin = ThemeTokens.sizeDp16;
        addView(titleView, layoutParams);

        // 默认隐藏
        titleView.setVisibility(GONE);
    }

    private void createRegisterView() {
        registerView = new TaskItemView(getContext());
        addView(registerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createInfoView() {
        infoView = new TaskItemView(getContext());
        addView(infoView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createLockView() {
        lockView = new TaskItemView(getContext());
        addView(lockView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createGameView() {
        gameView = new TaskItemView(getContext());
        addView(gameView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createHistatusView() {
        histatusView = new TaskItemView(getContext());
        addView(histatusView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void refreshRegister(boolean isOnResume) {
        TaskStatus registerState = TaskStateStore.getRegisterState();

        // State changes happen only on resume. Otherwise the row keeps its visibility and is
        // simply rebound if it is visible.
        if (isOnResume) {
            switch (registerState) {
                case NORMAL:
                    // In NORMAL with a logged-in user, a new user advances the counter one step,
                    // while any other user has the task marked done and the row hidden. A
                    // logged-out user leaves the state unchanged.
                    if (AccountManager2.getInstance().isLoggedIn()) {
                        if (AccountManager2.getInstance().isNewUser()) {
                            TaskStateStore.incrementRegisterState();
                        } else {
                            TaskStateStore.markRegisterDone();
                            registerView.setVisibility(GONE);
                        }
                    }
                    break;
                case DONE:
                    // DONE hides the row; any other state leaves visibility as it is.
                    registerView.setVisibility(GONE);
                    break;
                default:

                    break;
            }
        }

        // Visibility decides binding: a row hidden in this call or an earlier one is not rebound,
        // and no code in this class makes the register row visible again.
        if (registerView.getVisibility() == VISIBLE) {
            TaskItem registerTask = TaskItemFactory.createRegisterTask(getContext(),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onRegisterClick();
                        }
                    });
            registerView.bind(registerTask);
            titleView.setVisibility(VISIBLE);
        }
    }

    private void refreshInfo(boolean isOnResume) {
        // Logged-out users never see the info row, and returning here skips any state change and
        // binding. Logged-in users get the row made visible on every call, even after an earlier
        // hide.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            infoView.setVisibility(GONE);
            return;
        } else {
            infoView.setVisibility(VISIBLE);
        }

        TaskStatus infoCompleteState = TaskStateStore.getInfoState();

        if (isOnResume) {
            switch (infoCompleteState) {
                case NORMAL:
                    // Same rule as register, but driven by a complete profile: new users advance
                    // the counter, and others are marked done and hidden.
                    if (AccountManager2.getInstance().isProfileComplete()) {
                        if (AccountManager2.getInstance().isNewUser()) {
                            TaskStateStore.incrementInfoState();
                        } else {
                            TaskStateStore.markInfoDone();
                            infoView.setVisibility(GONE);
                        }
                    }
                    break;
                case DONE:
                    infoView.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }
        if (infoView.getVisibility() == VISIBLE) {
            TaskItem infoCompleteTask = TaskItemFactory
                    .createInfoTask(getContext(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onInfoClick();
                        }
                    });
            infoView.bind(infoCompleteTask);
            titleView.setVisibility(VISIBLE);
        }
    }

    private void refreshLock(boolean isOnResume) {
        // 锁定应用
        TaskStatus lockAppState = TaskStateStore.getLockAppState();
        // The row is bound unless the state is DONE during a resume, so a non-resume refresh binds
        // even a DONE lock task. For example, DONE with isOnResume true hides the row, while DONE
        // with false binds it.
        if (lockAppState != TaskStatus.DONE || !isOnResume) {
            TaskItem lockAppTask = TaskItemFactory
                    .createLockTask(getContext(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onLockClick();
                        }
                    });
            lockView.bind(lockAppTask);
            titleView.setVisibility(VISIBLE);
        } else {
            // Hiding a row does not touch the title, so the title stays visible if an earlier row
            // showed it.
            lockView.setVisibility(GONE);
        }
    }

    private void refreshGame(boolean isOnResume) {
        // 下载 games
        TaskStatus downloadGameState = TaskStateStore.getDownloadGameState();

        // The counter advances only from NORMAL, and only when the gluon package is installed. The
        // getter has already reset it to 0 if the package is missing and the task is not DONE.
        if (downloadGameState == TaskStatus.NORMAL && PackageUtils
                .isAppInstalled(getContext(), "com.uc.gluon")) {
            TaskStateStore.incrementDownloadGameState();
        }

        // The state is read again after the possible increment, so the visibility choice sees the
        // new value.
        if (TaskStateStore.getDownloadGameState() != TaskStatus.DONE || !isOnResume) {
            TaskItem downloadGameTask = TaskItemFactory
                    .createGameTask(getContext(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onGameClick();
                        }
                    });
            gameView.bind(downloadGameTask);
            titleView.setVisibility(VISIBLE);
        } else {
            gameView.setVisibility(GONE);
        }
    }

    private void refreshHistatus(boolean isOnResume) {
        // 下载 histatus
        TaskStatus downloadHistatusState = TaskStateStore.getDownloadHistatusState();

        // Same install check as the game task, but against the videomaker package.
        if (downloadHistatusState == TaskStatus.NORMAL && PackageUtils
                .isAppInstalled(getContext(), "com.uc.videomaker")) {
            TaskStateStore.incrementDownloadHistatusState();
        }

        if (TaskStateStore.getDownloadHistatusState() != TaskStatus.DONE || !isOnResume) {
            TaskItem downloadHistatusTask = TaskItemFactory
                    .createHistatusTask(getContext(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onHistatusClick();
                        }
                    });
            histatusView.bind(downloadHistatusTask);
            titleView.setVisibility(VISIBLE);
        } else {
            histatusView.setVisibility(GONE);
        }
    }
}

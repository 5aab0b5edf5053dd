/*
 * Builds a vertical white panel with a bold title and three task rows, then rebinds each row from
 * fresh TaskItem data whenever refresh is called. Row clicks go to the TaskClickListener given at
 * construction. The taskItems array keeps the rows in a fixed join-group, share, watch-ad order,
 * while sortItems rebuilds their on-screen order, and only on a date-change refresh.
 */
package com.elverix.aajachat.business.taskcenter.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.TaskItem;
import com.elverix.aajachat.business.taskcenter.TaskStatus;
import com.elverix.aajachat.business.taskcenter.view.TaskItemView;
import com.elverix.aajachat.common.style.ThemeTokens;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskView extends LinearLayout {

    /**
     * Implemented by the presenter, with one method for each row's click.
     */
    interface TaskClickListener {
        void onJoinGroupClick();

        void onShareClick();

        void onWatchAdClick();
    }

    /**
     * Fixed-order handles to the three rows, used by sortItems; the add methods fill indexes 0, 1
     * and 2 during initViews.
     */
    private TaskItemView[] taskItems = new TaskItemView[3];

    private TaskItemView joinGroupItem;
    private TaskItemView shareItem;
    private TaskItemView watchAdItem;

    private TaskClickListener listener;

    public DailyTaskView(Context context, TaskClickListener listener) {
        super(context);
        this.listener = listener;

        initViews();
    }

    /**
     * Each call builds new TaskItems, so row text and status reflect the current counters; pass
     * true to also move finished rows below unfinished ones.
     */
    public void refresh(boolean isDateChange) {
        bindJoinGroupItem();
        bindShareItem();
        bindWatchAdItem();
        if (isDateChange) {
            sortItems();
        }
    }

    private void initViews() {
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        // The title is added first, and sortItems never removes it, so it stays at the top.
        addTitle();

        addJoinGroupItem();
        addShareItem();
        addWatchAdItem();
    }

    private void addTitle() {
        TextView title = new TextView(getContext());
        title.setText(R.string.daily_task);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setTextColor(ThemeTokens.colorDarkNavy);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp48);
        lp.leftMargin = ThemeTokens.sizeDp16;
        addView(title, lp);
    }

    private void addJoinGroupItem() {
        joinGroupItem = new TaskItemView(getContext());
        taskItems[0] = joinGroupItem;
        addView(joinGroupItem, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void addShareItem() {
        shareItem = new TaskItemView(getContext());
        taskItems[1] = shareItem;
        addView(shareItem, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void addWatchAdItem() {
        watchAdItem = new TaskItemView(getContext());
        taskItems[2] = watchAdItem;
        addView(watchAdItem, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void bindJoinGroupItem() {
        // A new click listener is built on each bind; it only forwards to the presenter, which
        // applies the fast-click guard.
        TaskItem taskItem = TaskItemFactory.createJoinGroupItem(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJoinGroupClick();
            }
        });
        joinGroupItem.bind(taskItem);
    }

    private void bindShareItem() {
        TaskItem taskItem = TaskItemFactory.createShareItem(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick();
            }
        });
        shareItem.bind(taskItem);
    }

    private void bindWatchAdItem() {
        TaskItem taskItem = TaskItemFactory.createWatchAdItem(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onWatchAdClick();
            }
        });
        watchAdItem.bind(taskItem);
    }

    /**
     * Stable partition: the rows are detached, split by whether their status is DONE, then
     * re-added with unfinished rows first, each group in array order. Example: if only share is
     * DONE, the order becomes join group, watch ad, share.
     */
    private void sortItems() {
        List<TaskItemView> noDoneItems = new ArrayList<>();
        List<TaskItemView> doneItems = new ArrayList<>();
        for (TaskItemView taskItemView : taskItems) {
            // Each row is removed before it is re-added so it is never attached twice, and the
            // re-added rows go after the title.
            removeView(taskItemView);
            if (taskItemView.getTaskState() == TaskStatus.DONE) {
                doneItems.add(taskItemView);
            } else {
                noDoneItems.add(taskItemView);
            }
        }

        for (TaskItemView taskItemView : noDoneItems) {
            addView(taskItemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        for (TaskItemView taskItemView : doneItems) {
            addView(taskItemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }
}

/*
 * Builds the task center's vertical layout in code. A title bar comes first, then a fixed-height
 * BalanceView, a divider, and a scroll view filling the rest of the height. The scroll view stacks
 * the three provided section views with dividers, and a tip label sits at the bottom. refresh only
 * reloads the BalanceView's balance; the sections are refreshed by their own presenters.
 */
package com.elverix.aajachat.business.taskcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.view.ViewProvider;
import com.elverix.aajachat.business.taskcenter.view.BalanceView;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.TitleBar;

public class TaskCenterView extends LinearLayout {

    /**
     * Holds the BalanceView. The constructor's taskListView parameter is a ViewProvider, a
     * different object, and it shadows this field inside layoutSections and addSections.
     */
    private BalanceView taskListView;

    public TaskCenterView(Context context, ViewProvider headerView, ViewProvider taskListView,
            ViewProvider footerView) {
        super(context);

        layoutSections(headerView, taskListView, footerView);
    }

    public void refresh() {
        // layoutSections assigns this field during construction, so refresh can be called from
        // then on.
        taskListView.refreshBalance();
    }

    private void layoutSections(ViewProvider headerView, ViewProvider taskListView,
            ViewProvider footerView) {
        setOrientation(VERTICAL);
        // The order of these calls fixes the on-screen order, from top to bottom.
        addTitleBar();
        addTaskListView();
        addSections(headerView, taskListView, footerView);
    }

    private void addTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitleText(getResources().getString(R.string.task_center_title));
        addView(titleBar, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private void addTaskListView() {
        taskListView = new BalanceView(getContext());
        addView(taskListView, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp112);
        addDivider(this);
    }

    private void addSections(ViewProvider headerView, ViewProvider taskListView,
            ViewProvider footerView) {
        ScrollView scrollView = new ScrollView(getContext());
        // A height of 0 with weight 1 lets the scroll view take whatever height remains below the
        // title bar, the balance row and the divider.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        addView(scrollView, params);

        // A ScrollView takes a single direct child, so the sections go into one vertical
        // container.
        LinearLayout sectionContainer = new LinearLayout(getContext());
        sectionContainer.setOrientation(VERTICAL);
        scrollView.addView(sectionContainer);

        sectionContainer.addView(headerView.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addDivider(sectionContainer);

        sectionContainer.addView(taskListView.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addDivider(sectionContainer);

        sectionContainer.addView(footerView.getView(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView tvTip = TaskCenterUtils.createTipView(getContext());
        // Replaces the white background set by createTipView with the divider gray.
        tvTip.setBackgroundColor(ThemeTokens.colorLightGrayF6);
        sectionContainer.addView(tvTip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void addDivider(ViewGroup container) {
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeTokens.colorLightGrayF6);
        container.addView(divider, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp12);
    }
}

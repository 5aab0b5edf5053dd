package com.elverix.aajachat.business.taskcenter;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 具体任务
 */
public class TaskItem {

    /**
     * Stays -1 until a factory assigns one of the ids that TaskRouter.dispatch handles.
     */
    public int taskId = -1; // 任务 id

    public int iconRes; // 任务图标
    public String title; // 任务描述
    public int progressTotal; // 任务最大进度
    public View.OnClickListener clickListener; // 任务完成点击事件
    public int buttonTextRes; // 任务完成 button 显示文字

    public TaskStatus status;
    public Drawable icon;
}

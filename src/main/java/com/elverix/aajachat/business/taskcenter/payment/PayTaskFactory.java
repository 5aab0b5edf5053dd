/*
 * Builds the list entry for the paid task with a fixed id of 4, the pay icon and description, and
 * a progress total of 10, which TaskItemView shows as the "+10" reward label. It also sets the
 * caller's click listener and NORMAL status.
 */
package com.elverix.aajachat.business.taskcenter.payment;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.TaskItem;
import com.elverix.aajachat.business.taskcenter.TaskStatus;

public class PayTaskFactory {
  public static TaskItem create(Context context, View.OnClickListener clickListener) {
    TaskItem item = new TaskItem();
    item.taskId = 4;
    item.iconRes = R.drawable.task_icon_pay;
    item.title = context.getResources().getString(R.string.task_pay_1000_desc);
    item.progressTotal = 10;
    item.clickListener = clickListener;
    item.status = TaskStatus.NORMAL;
    return item;
  }
}

/*
 * Static helpers for the task center: dialog builders, a tip label, a next-9:00 timestamp, a
 * coin-flip flag, and a preference flag recording that a calendar reminder was set. The remind
 * dialog chains the confirm click, a calendar permission request, event creation at the next 9:00,
 * the flag write and a result toast.
 */
package com.elverix.aajachat.business.taskcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.uc.videomaker.common.TimeFormatter;
import com.uc.videomaker.common.permission.PermissionCallback;
import com.uc.videomaker.common.permission.PermissionRequester;
import com.uc.videomaker.common.permission.PermissionType;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.calendar.CalendarHelper;
import com.elverix.aajachat.common.dialog.DialogFactory;
import com.elverix.aajachat.common.dialog.DialogHelper;
import com.elverix.aajachat.common.style.ThemeTokens;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 任务中心工具方法集合
 */
public class TaskCenterUtils {

    /**
     * 展示 Dialog
     */
    public static void showDialog(final Context context) {
        Dialog dialog = DialogHelper.createDialog(context);
        DialogHelper.applyParams(dialog, DialogFactory.createDevelopingDialog(dialog));
        dialog.show();
    }

    /**
     * 展示 提醒dialog
     */
    public static void showRemindDialog(final Context context) {
        Dialog dialog = DialogHelper.createDialog(context);

        String message = context.getResources().getString(R.string.dialog_remind_desc);

        DialogHelper.applyParams(dialog, DialogFactory.createConfirmDialog(dialog,
                message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context is cast to Activity, so this dialog must be shown from an
                        // Activity context or the click throws ClassCastException.
                        PermissionRequester.getInstance().request((Activity) context,
                                PermissionType.CALENDAR,
                                new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        // The reminder is placed at the next 9:00, using the
                                        // private copy of the next-nine-am computation.
                                        long reminderTime = computeNextNineAm();
                                        boolean success = CalendarHelper.addTaskEvent(context,
                                                reminderTime);
                                        if (success) {
                                            // The flag is written only when the calendar event was
                                            // added, but the toast is shown either way with
                                            // success or failure text.
                                            markRemindSet();
                                        }
                                        ToastManager.showShortRes(context,
                                                success ? R.string.remind_set_success
                                                        : R.string.remind_set_fail);
                                    }

                                    // A denial does nothing: no flag is written and no toast is
                                    // shown.
                                    @Override
                                    public void onDenied(String[] deniedPermissions) {

                                    }
                                });
                    }
                }));
        dialog.show();
    }

    /**
     * 底部提示文字
     */
    public static TextView createTipView(Context context) {
        // The label is built in code with a white background and 16dp padding on every side;
        // callers may override the background, as TaskCenterView does.
        TextView tvTip = new TextView(context);
        tvTip.setBackgroundColor(Color.WHITE);
        tvTip.setText(context.getResources().getString(R.string.task_center_tips));
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvTip.setTextColor(ThemeTokens.colorBlackAlpha30);
        tvTip.setPadding(ThemeTokens.sizeDp16, ThemeTokens.sizeDp16, ThemeTokens.sizeDp16,
                ThemeTokens.sizeDp16);
        return tvTip;
    }

    /**
     * 计算下一个9点
     */
    public static long getNextNineAm() {
        Date date = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        // Hours 9 and later roll over to tomorrow. At 08:30 the result is today at 09:00; at 09:00
        // or 14:15 it is tomorrow at 09:00. Minutes and seconds are then zeroed.
        if (now.get(Calendar.HOUR_OF_DAY) >= 9) {
            now.add(Calendar.DAY_OF_MONTH, 1);
        }
        now.set(Calendar.HOUR_OF_DAY, 9);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        return now.getTimeInMillis();
    }

    public static int randomFlag() {
        Random random = new Random();
        int randomFlag = random.nextInt(100);
        // nextInt(100) yields 0..99, so 50..99 give 1 and 0..49 give 0, an even split.
        return randomFlag >= 50 ? 1 : 0;
    }

    /**
     * Same computation as getNextNineAm; the remind dialog uses this one.
     */
    private static long computeNextNineAm() {
        Date date = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        if (now.get(Calendar.HOUR_OF_DAY) >= 9) {
            now.add(Calendar.DAY_OF_MONTH, 1);
        }
        now.set(Calendar.HOUR_OF_DAY, 9);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        return now.getTimeInMillis();
    }

    public static boolean isRemindSet() {
        // The key is "daily_task_remind_" plus TimeFormatter.currentDate(), so a flag counts only
        // while that string stays the same. A missing key reads as false.
        return PrefsUtil.getBoolean(AajaChatApplication.getAppContext(),
                "daily_task_remind_" + TimeFormatter.currentDate(), Boolean.valueOf(false));
    }

    public static void markRemindSet() {
        PrefsUtil.putBoolean(AajaChatApplication.getAppContext(),
                "daily_task_remind_" + TimeFormatter.currentDate(), Boolean.valueOf(true));
    }
}

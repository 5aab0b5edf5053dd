/*
 * When the app with package id com.whatsapp is installed, shows a join-group dialog after 500 ms
 * and reports that it was shown; otherwise it does nothing. Clicks follow a per-day counter kept
 * in preferences. The first click of a day raises the counter and shows a share prompt whose
 * action calls IntentNavigator.openLockApp, and later clicks that day call it directly. Neither
 * path calls it when the current activity is already a LockAppActivity.
 */
package com.elverix.aajachat.common.user.reward;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.uc.videomaker.common.TimeFormatter;
import com.elverix.framework.utils.app.PackageUtils;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.lockapp.LockAppActivity;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogFactory;
import com.elverix.aajachat.common.dialog.DialogHelper;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

public class WhatsAppRewardAction extends RewardAction {
    private GroupBean group;

    public WhatsAppRewardAction(GroupBean group, int points, boolean canRepeat) {
        super(points, canRepeat);
        this.group = group;
    }

    @Override
    public void execute(final Activity activity) {
        if (PackageUtils.isAppInstalled(activity, "com.whatsapp")) {
            ThreadUtils.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    Dialog createDialog = DialogHelper.createDialog(activity);
                    DialogHelper.applyParams(createDialog, DialogFactory.createJoinGroupDialog(createDialog, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The count is read at click time, so after one click today every
                            // later click skips the prompt.
                            if (WhatsAppRewardAction.this.getFailCount() < 1) {
                                // The counter rises before the prompt shows, so dismissing the
                                // prompt still uses up today's prompt.
                                WhatsAppRewardAction.this.incrementFailCount();
                                AppDialogs.showConfirmDialog(activity, DialogPresets.createSharePromptConfig(activity, new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        if (!(activity instanceof LockAppActivity)) {
                                            IntentNavigator.openLockApp(activity, WhatsAppRewardAction.this.group, 2);
                                        }
                                    }
                                }));
                            } else if (!(activity instanceof LockAppActivity)) {
                                IntentNavigator.openLockApp(activity, WhatsAppRewardAction.this.group, 2);
                            }
                        }
                    }));
                    createDialog.show();
                    // Reported right after show, once per dialog.
                    EventReporter.feedbackShow();
                }
            }, 500);
        }
    }

    /**
     * The key ends with TimeFormatter.getToday(), so each day starts at 0 under a new key: read 0,
     * store 1.
     */
    private void incrementFailCount() {
        int count = PrefsUtil.getPref(AajaChatApplication.getAppContext(), "daily_group_add_fail_" + TimeFormatter.getToday(), 0) + 1;
        PrefsUtil.putPref(AajaChatApplication.getAppContext(), "daily_group_add_fail_" + TimeFormatter.getToday(), count);
    }

    /**
     * Returns 0 when no key exists yet for today.
     */
    private int getFailCount() {
        return PrefsUtil.getPref(AajaChatApplication.getAppContext(), "daily_group_add_fail_" + TimeFormatter.getToday(), 0);
    }
}

/*
 * Builds and shows the app's popups. Most methods take a blank dialog from
 * DialogHelper.createDialog, get a DialogParams from DialogFactory and apply it before show. The
 * group popup instead uses newDialog with a GroupDialogView pinned to the bottom. Joining from the
 * group popup dismisses it and opens showConfirmDialog with a DialogPresets config that carries a
 * join callback, unless the user must log in first. Event reporting calls run through these flows.
 */
package com.elverix.aajachat.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.action.TaskCounter;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.bean.MenuItem;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.groupjoin.GroupDialogView;
import com.elverix.aajachat.common.ticket.TicketCardView;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.share.WhatsAppShareHelper;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

/**
 * Contains a set of dialogs that used in the app.
 */
public class AppDialogs {
    /**
     * Plays the item's badge animation once the dialog appears. With a delay of 500L after the
     * animation ends, the dialog is closed if item.enabled is set, or else left open but made
     * cancelable, and then item.icon's action runs if an icon is set.
     */
    public static void showConfirmDialog(final Context context, final MenuItem item) {

        final Dialog dialog = DialogHelper.createDialog(context);

        DialogParams params = DialogFactory.createConfigDialog(dialog, item, new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                item.badge.playAnimation(item.visible, item.position, new TicketCardView.AnimationEndListener() {
                    @Override
                    public void onFinished() {
                        ThreadUtils.postDelayed(2, new Runnable() {
                            @Override
                            public void run() {
                                if (item.enabled) {
                                    dialogInterface.dismiss();
                                } else {
                                    // A disabled item keeps the dialog up, and these calls let a
                                    // back press or an outside touch close it.
                                    dialog.setCancelable(true);
                                    dialog.setCanceledOnTouchOutside(true);
                                }

                                // Runs after the dismiss-or-keep choice, in both branches; a null
                                // icon skips it.
                                if (item.icon != null) {
                                    item.icon.onAction();
                                }

                            }
                        }, 500L);
                    }
                });
            }
        });

        // The params, including the show listener, must be applied before show, or the animation
        // would never start.
        DialogHelper.applyParams(dialog, params);
        dialog.show();
    }

    /**
     * Shows the group popup as a bottom sheet. Groups with mIsOfficial 1 or mChatType 2 take the
     * in-app path and fire the extra chat events; all others use the mInviteLink3 invite link.
     */
    public static void showGroupDialog(final Context context, final GroupBean groupBean) {
        final Dialog dialog = newDialog(context);
        dialog.setContentView(new GroupDialogView(context, groupBean, new GroupDialogView.GroupDialogListener() {
            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onJoin() {
                if (groupBean.mIsOfficial == 1 || groupBean.mChatType == 2) {
                    joinInAppGroup();
                } else {
                    joinWhatsAppGroup();
                }
            }

            @Override
            public void onTicket() {
                // Dismisses the popup before sharing. When TaskCounter reports that a share is
                // available, the group is also queued with enqueueLeave.
                EventReporter.joinPopShare();
                if (groupBean.mIsOfficial == 1 || groupBean.mChatType == 2) {
                    EventReporter.chatPopShare();
                }
                dialog.dismiss();
                if (TaskCounter.isShareAvailable()) {
                    EventReporter.joinPopShareHave();
                    UserManager.getInstance().enqueueLeave(groupBean);
                }
                WhatsAppShareHelper.shareGroupBean(context, groupBean);
            }

            @Override
            public void onGetMore() {
                dialog.dismiss();
                IntentNavigator.openTaskCenter(context);
            }

            // Counts the join, dismisses the popup, then shows a confirm dialog whose config
            // callback queues the group with enqueueJoin and opens mInviteLink3.
            private void joinWhatsAppGroup() {
                EventReporter.joinPopJoin();
                TaskCounter.countJoinGroup();
                dialog.dismiss();
                MenuItem item = DialogPresets.createJoinGroupConfig(context, new ActionCallback() {
                    @Override
                    public void onAction() {
                        UserManager.getInstance().enqueueJoin(groupBean);
                        IntentNavigator.openWhatsAppLink(context, groupBean.mInviteLink3);
                    }
                });
                showConfirmDialog(context, item);
            }

            // Dismisses the popup first in both branches. A logged-out user goes to the login
            // screen with the group and the 102 values; a logged-in user gets a confirm dialog
            // whose callback reports success and opens the group chat.
            private void joinInAppGroup() {
                EventReporter.chatPopJoin();
                dialog.dismiss();
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    IntentNavigator.openLandingLoginWithGroup(context, 102,
                            groupBean, 102);
                } else {
                    MenuItem item = DialogPresets.createJoinGroupConfig(context, new ActionCallback() {
                        @Override
                        public void onAction() {
                            EventReporter.chatPopJoinSuccess();
                            IntentNavigator.openGroupChat(context, groupBean);
                        }
                    });
                    showConfirmDialog(context, item);
                }
            }

        }));


        // The window layout is set after the content view and before show.
        applyBottomLayout(dialog);
        dialog.show();

        // The show events fire after show; the second fires only for in-app groups.
        EventReporter.joinPopShow();
        if (groupBean.mIsOfficial == 1 || groupBean.mChatType == 2) {
            EventReporter.chatPopShow();
        }
    }

    /**
     * The wrapper forwards clicks to listener only when it is non-null, so passing null is allowed
     * and clicks are then ignored.
     */
    public static void showDeleteDialog(Context context, final View.OnClickListener listener) {
        final Dialog dialog = DialogHelper.createDialog(context);
        DialogParams params = DialogFactory.createDeleteDialog(dialog,
                dialog.getContext().getString(R.string.dialog_group_delete_desc),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
        DialogHelper.applyParams(dialog, params);
        dialog.show();
    }

    /**
     * Returns the shown dialog so callers can dismiss it; DialogFactory turns the int arguments
     * and the listener into the params.
     */
    public static Dialog showDialogWithButton(Context context, int title,
                                              int button1, int button2, View.OnClickListener listener) {
        final Dialog dialog = DialogHelper.createDialog(context);

        DialogParams params = DialogFactory.createThreeButtonDialog(dialog, title, button1, button2, listener);
        DialogHelper.applyParams(dialog, params);

        dialog.show();
        return dialog;
    }

    /**
     * Same flow as showDialogWithButton, but with a message id and a single button value.
     */
    public static Dialog showDialogWithMessage(Context context, int messageId,
                                               int button, View.OnClickListener listener) {
        final Dialog dialog = DialogHelper.createDialog(context);

        DialogParams params = DialogFactory.createTwoButtonDialog(dialog, messageId, button, listener);
        DialogHelper.applyParams(dialog, params);

        dialog.show();
        return dialog;
    }

    /**
     * Shows view as the dialog's only content and returns the dialog already showing.
     */
    public static Dialog showViewDialog(Context context, View view) {
        final Dialog dialog = DialogHelper.createDialog(context);

        DialogParams params = DialogFactory.createViewOnlyDialog(view);
        DialogHelper.applyParams(dialog, params);

        dialog.show();
        return dialog;
    }

    /**
     * Unlike DialogHelper.createDialog, this sets no content view, so the caller must supply one.
     * The dialog starts cancelable by back press and by outside touch.
     */
    public static Dialog newDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.DialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Stretches the window to full width and content height, anchors it to the bottom edge and
     * applies bottomDialogAnim.
     */
    public static void applyBottomLayout(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        window.setWindowAnimations(R.style.bottomDialogAnim);
    }
}

/*
 * Builds and shows one dialog whose content depends on the user's point balance. Below 1 point it
 * offers rewardPoints as a gift; otherwise it shows the group and lets the user spend 1 point to
 * join it. Every button listener marks the back prompt as shown through UserManager.
 */
package com.elverix.aajachat.common.user.reward;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.dialog.DialogFactory;
import com.elverix.aajachat.common.dialog.DialogHelper;
import com.elverix.aajachat.common.dialog.DialogParams;
import com.elverix.aajachat.common.ticket.GroupInfoView;
import com.elverix.aajachat.common.ticket.TicketCountView;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.UserManager;

public class GroupInviteRewardAction extends RewardAction {
    private GroupBean group;

    public GroupInviteRewardAction(int points, boolean canRepeat, GroupBean group) {
        super(points, canRepeat);
        this.group = group;
    }

    @Override
    public void execute(Activity activity) {
        // The dialog is created first so the content builder can use its context.
        Dialog createDialog = DialogHelper.createDialog(activity);
        DialogHelper.applyParams(createDialog, buildDialogContent(createDialog));
        createDialog.show();
    }

    private DialogParams buildDialogContent(final Dialog dialog) {
        // The balance is checked when the dialog is built, not on click. With balance 0 and
        // rewardPoints 3, the text is formatted with 3 and the click adds 3 points.
        if (UserManager.getInstance().getPoints() < 1) {
            // TicketCountView shows the same rewardPoints figure as the text.
            return DialogFactory.createContentDialog(dialog, dialog.getContext().getResources().getString(R.string.dialog_daily_back_title), String.format(dialog.getContext().getResources().getString(R.string.dialog_daily_back_rewards_desc), new Object[]{Integer.valueOf(this.rewardPoints)}), new TicketCountView(dialog.getContext(), this.rewardPoints), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserManager.getInstance().addPoints(GroupInviteRewardAction.this.rewardPoints);
                    UserManager.getInstance().markBackPricePrompted();
                }
            });
        }
        // The first listener only records the prompt; the second also takes 1 point, queues the
        // group join and then opens the group's mInviteLink3.
        return DialogFactory.createJoinChatDialog(dialog, new GroupInfoView(dialog.getContext(), this.group), dialog.getContext().getResources().getString(R.string.dialog_daily_back_title), dialog.getContext().getResources().getString(R.string.dialog_daily_back_retain_desc), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserManager.getInstance().markBackPricePrompted();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserManager.getInstance().markBackPricePrompted();
                UserManager.getInstance().deductPoints(1);
                UserManager.getInstance().enqueueJoin(GroupInviteRewardAction.this.group);
                IntentNavigator.openWhatsAppLink(dialog.getContext(), GroupInviteRewardAction.this.group.mInviteLink3);
            }
        });
    }
}

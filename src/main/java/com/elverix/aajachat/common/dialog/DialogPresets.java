/*
 * Factory methods that fill a fresh MenuItem with preset values: a TicketCardView as badge, a
 * position of 1, 3 or 5, a visibility flag, checkable false and enabled true. In most of them the
 * caller's ActionCallback is also stored in icon. The card text is one of three things: a fixed
 * string resource, a formatted string, or one of four ticket messages picked at random by
 * pickRandomTicketMessage. Repeated calls to the random presets can therefore produce different
 * cards. Every preset sets checkable false, so an item passed to DialogFactory.createConfigDialog
 * gives a dialog that shows its card with no button.
 */
package com.elverix.aajachat.common.dialog;

import android.content.Context;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.bean.MenuItem;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.ticket.TicketCardView;

import java.util.Random;

/**
 * Builds preset dialog configurations.
 */
public class DialogPresets {

    /**
     * One of only two presets with visible true. Title is set to an empty string and clickListener
     * to null explicitly, and the card shows a fixed string resource.
     */
    public static MenuItem createJoinGroupConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = true;
        joinItem.position = 1;
        joinItem.badge = new TicketCardView(context, R.string.ticket_change_join_group);
        joinItem.checkable = false;
        joinItem.title = "";
        joinItem.clickListener = null;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    /**
     * Same values as createJoinGroupConfig except for the card's message resource.
     */
    public static MenuItem createAddFriendConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = true;
        joinItem.position = 1;
        joinItem.badge = new TicketCardView(context, R.string.add_friend_dialog_hint);
        joinItem.checkable = false;
        joinItem.title = "";
        joinItem.clickListener = null;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    /**
     * No ActionCallback is stored, so icon, title and clickListener keep whatever values MenuItem
     * gives them by default.
     */
    public static MenuItem createRandomTicketConfig(Context context) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 1;
        joinItem.badge = new TicketCardView(context, pickRandomTicketMessage());
        joinItem.checkable = false;
        joinItem.enabled = true;
        return joinItem;
    }

    public static MenuItem createRandomPromptConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 1;
        joinItem.badge = new TicketCardView(context, pickRandomTicketMessage());
        joinItem.checkable = false;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    /**
     * The card gets a ready-formatted String instead of a resource id. The arguments 3, 300 and 3
     * fill the placeholders of dialog_new_user_rewards_desc in that order; a resource with fewer
     * placeholders ignores the extra ones, while one with more makes String.format throw.
     */
    public static MenuItem createNewUserRewardsConfig(Context context) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 3;
        joinItem.badge = new TicketCardView(context, String.format(
                context.getResources().getString(R.string.dialog_new_user_rewards_desc), 3, 300, 3));
        joinItem.checkable = false;
        joinItem.enabled = true;
        return joinItem;
    }

    /**
     * A fixed card text at position 3, with no ActionCallback stored.
     */
    public static MenuItem createDailyRewardsConfig(Context context) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 3;
        joinItem.badge = new TicketCardView(context, R.string.dialog_daily_new_rewards_desc);
        joinItem.checkable = false;
        joinItem.enabled = true;
        return joinItem;
    }

    public static MenuItem createSharePromptConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 1;
        joinItem.badge = new TicketCardView(context,
                pickRandomTicketMessage());
        joinItem.checkable = false;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    public static MenuItem createInvitePromptConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 1;
        joinItem.badge = new TicketCardView(context,
                pickRandomTicketMessage());
        joinItem.checkable = false;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    /**
     * Same as createTripleTicketPromptConfig except that title and clickListener are set
     * explicitly to an empty string and null.
     */
    public static MenuItem createTripleTicketConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 3;
        joinItem.badge = new TicketCardView(context,
                pickRandomTicketMessage());
        joinItem.checkable = false;
        joinItem.title = "";
        joinItem.clickListener = null;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    public static MenuItem createTripleTicketPromptConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 3;
        joinItem.badge = new TicketCardView(context,
                pickRandomTicketMessage());
        joinItem.checkable = false;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    public static MenuItem createPromptConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 1;
        joinItem.badge = new TicketCardView(context,
                pickRandomTicketMessage());
        joinItem.checkable = false;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    /**
     * createQuintupleConfig and createQuintupleTicketConfig set identical values, each with a
     * random card message.
     */
    public static MenuItem createQuintupleConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 5;
        joinItem.badge = new TicketCardView(context,
                pickRandomTicketMessage());
        joinItem.checkable = false;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    public static MenuItem createQuintupleTicketConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 5;
        joinItem.badge = new TicketCardView(context,
                pickRandomTicketMessage());
        joinItem.checkable = false;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    public static MenuItem createReminderConfig(Context context, ActionCallback action) {
        MenuItem joinItem = new MenuItem();
        joinItem.visible = false;
        joinItem.position = 1;
        joinItem.badge = new TicketCardView(context,
                pickRandomTicketMessage());
        joinItem.checkable = false;
        joinItem.enabled = true;
        joinItem.icon = action;
        return joinItem;
    }

    /**
     * Candidate messages for the random presets. Adding an id here makes it eligible with no other
     * change, since the pick uses the array's length.
     */
    private static final int[] ticketMessageIds = {
            R.string.ticket_change_group_update,
            R.string.ticket_change_share_for_tickets,
            R.string.ticket_change_max_ticket,
            R.string.ticket_change_ticket_reset
    };

    /**
     * nextInt(length) yields an index from 0 to length minus 1, so with four ids each call returns
     * one of them with equal chance; for example, index 2 selects ticket_change_max_ticket. A new
     * Random is created on every call.
     */
    private static int pickRandomTicketMessage() {
        Random random = new Random();
        int random_id =  random.nextInt(ticketMessageIds.length);
        return ticketMessageIds[random_id];
    }
}

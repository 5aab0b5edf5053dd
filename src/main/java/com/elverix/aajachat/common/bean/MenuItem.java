/*
 * Plain holder for one menu entry's title, position, icon, click listener and badge; enabled
 * starts true, while visible and checkable start false.
 */
package com.elverix.aajachat.common.bean;

import android.view.View;

import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.ticket.TicketCardView;

public class MenuItem {
    public String title;
    public int position;

    public ActionCallback icon;
    public View.OnClickListener clickListener;
    public TicketCardView badge;
    public boolean visible;
    public boolean enabled = true;
    public boolean checkable;
}

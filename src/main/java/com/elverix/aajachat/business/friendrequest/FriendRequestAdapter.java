/*
 * Feeds friend request beans to a RecyclerView, with one FriendRequestItemView per row. The
 * presenter calls updateState when a relation broadcast arrives. It changes the state on the
 * caller's own bean objects and redraws only that row, and the item view maps the new state to a
 * different action label.
 */
package com.elverix.aajachat.business.friendrequest;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ItemViewHolder;

import java.util.List;

class FriendRequestAdapter extends RecyclerView.Adapter {

    private List<FriendRequestBean> beans;

    FriendRequestAdapter(List<FriendRequestBean> beans) {
        this.beans = beans;
    }

    /**
     * Scans in list order and updates only the first bean whose otherAppUid equals uid. If no bean
     * matches, nothing changes and no row is redrawn.
     */
    void updateState(int uid, int relation) {
        for (int i = 0; i < beans.size(); i++) {
            FriendRequestBean bean = beans.get(i);
            if (bean.otherAppUid == uid) {
                bean.state = relation;
                // refresh the changed row
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FriendRequestItemView view = new FriendRequestItemView(parent.getContext());
        // Each row spans the full screen width and has a fixed sizeDp80 height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ThemeTokens.sizeDp80);
        view.setLayoutParams(lp);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FriendRequestBean bean = beans.get(position);
        ((FriendRequestItemView) holder.itemView).bind(bean);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }
}

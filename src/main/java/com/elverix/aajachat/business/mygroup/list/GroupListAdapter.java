/*
 * RecyclerView adapter for one group list that gets both its item count and its items from a
 * GroupClickListener, which also serves as its data source. Every position except the last shows a
 * GroupItemView bound to that position's GroupBean. The last position shows a loading spinner.
 * Tapping a group passes that GroupBean back to the listener.
 */
package com.elverix.aajachat.business.mygroup.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.paging.DataSource;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.aajachat.common.ui.ItemViewHolder;
import com.elverix.aajachat.common.ui.LoadingSpinnerView;

public class GroupListAdapter extends RecyclerView.Adapter {

    private GroupClickListener listener;

    GroupListAdapter(GroupClickListener dataSource) {
        this.listener = dataSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // View type 0 is a group row and 1 is the loading footer; getItemViewType returns only
        // these two, so any other value throws.
        if (viewType == 0) {
            GroupItemView groupItemView = new GroupItemView(parent.getContext());
            // Rows use the full screen width and a fixed height instead of measuring the parent.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ThemeTokens.sizeDp96);
            groupItemView.setLayoutParams(lp);
            itemView = groupItemView;
        } else if (viewType == 1) {
            LoadingSpinnerView indicatorView = new LoadingSpinnerView(parent.getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ThemeTokens.sizeDp40);
            indicatorView.setLayoutParams(lp);
            itemView = indicatorView;
        } else {
            throw new RuntimeException("view type invalid");
        }
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row has nothing to bind, so only group rows read an item.
        if (getItemViewType(position) == 0) {
            final GroupBean groupBean = listener.getItem(position);
            ((GroupItemView) holder.itemView).bind(groupBean, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGroupClick(groupBean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the data source, and its last position is shown as the
        // footer rather than a group.
        return listener.getCount();
    }

    // the last position shows the loading footer
    @Override
    public int getItemViewType(int position) {
        // With a count of 5, positions 0 to 3 are groups and 4 is the spinner; with a count of 1,
        // the only row is the spinner.
        return position != getItemCount() - 1 ? 0 : 1;
    }

    /**
     * Combines the paged data source with the click callback, so GroupListPage can serve both
     * roles for the adapter.
     */
    interface GroupClickListener extends DataSource<GroupBean> {
        void onGroupClick(GroupBean groupBean);
    }
}

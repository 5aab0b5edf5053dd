/*
 * Renders a DataSource of groups in a RecyclerView. View type 0 is a screen-width group row and
 * type 1 is a loading spinner footer. The type is chosen purely by position: the last position of
 * the source's count is always the spinner.
 */
package com.elverix.aajachat.business.main.home.grouplist;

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
    private DataSource<GroupBean> source;

    GroupListAdapter(DataSource<GroupBean> source) {
        this.source = source;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = new GroupItemView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(),
                    ThemeTokens.sizeDp96));
        } else if (viewType == 1) {
            view = new LoadingSpinnerView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(),
                    ThemeTokens.sizeDp40));
        } else {
            // Only types 0 and 1 come from getItemViewType, so any other value fails at once.
            throw new RuntimeException("view type invalid");
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spinner rows take no data; only group rows read the source item at this position.
        if (getItemViewType(position) == 0) {
            GroupBean data = source.getItem(position);
            ((GroupItemView) holder.itemView).bind(data);
        }
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a count of 5 gives group rows at 0 to 3 and the spinner at 4, while a count
        // of 1 shows only the spinner.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }
}

/*
 * Adapts a paged DataSource of GroupBean to a RecyclerView: every row except the last is drawn as
 * a group item, and the last as a loading spinner. The row count comes straight from the source,
 * and the last position always goes to the spinner, so getItem is never called for it.
 */
package com.elverix.aajachat.business.classify;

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

public class ClassifyAdapter extends RecyclerView.Adapter {

    private DataSource<GroupBean> groups;

    ClassifyAdapter(DataSource groups) {
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemView;
        // Type 0 rows are screen-wide and sizeDp96 tall, and type 1 footers are sizeDp40 tall;
        // getItemViewType only returns these two types.
        if (type == 0) {
            itemView = new GroupItemView(parent.getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ThemeTokens.sizeDp96));
        } else if (type == 1) {
            itemView = new LoadingSpinnerView(parent.getContext());
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ThemeTokens.sizeDp40));
        } else {
            throw new RuntimeException("view type invalid");
        }
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows bind nothing: for a count of 5, positions 0 to 3 show groups and position 4
        // shows the spinner.
        if (getItemViewType(position) == 0) {
            final GroupBean group = groups.getItem(position);
            ((GroupItemView)holder.itemView).bind(group);
        }
    }

    @Override
    public int getItemCount() {
        return groups.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is the loading footer
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

}

/*
 * Backs the search results RecyclerView with its own list of SearchType rows. Each row's type
 * field picks one of three views: 0 is an EmptyResultView, 1 is a GroupRecommendView, and 2 is a
 * GroupItemView bound to the row's group. Each view spans the screen width and has a fixed height
 * for its type.
 */
package com.elverix.aajachat.business.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.business.search.type.SearchTypeGroupItem;
import com.elverix.aajachat.business.search.type.SearchType;
import com.elverix.aajachat.business.search.view.EmptyResultView;
import com.elverix.aajachat.business.search.view.GroupRecommendView;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.ui.GroupItemView;
import com.elverix.aajachat.common.ui.ItemViewHolder;
import com.elverix.aajachat.common.style.ThemeTokens;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchResultAdapter has search result lists.
 */
class SearchResultAdapter extends RecyclerView.Adapter {
    private List<SearchType> items = new ArrayList<>();

    public void setItems(List<SearchType> items) {
        // The incoming rows are copied into the adapter's own list, so later changes to the
        // caller's list don't appear; each call redraws every row.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = new EmptyResultView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ThemeTokens.sizeDp72));
                break;
            case 1:
                view = new GroupRecommendView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ThemeTokens.sizeDp52));
                break;
            case 2:
                view = new GroupItemView(parent.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ThemeTokens.sizeDp96));
                break;
            default:
                // Any type other than 0, 1 or 2 fails here, so every row placed in the list must
                // carry one of these values.
                throw new RuntimeException("invalid view type");
        }

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchType item = items.get(position);
        final int type = item.type;
        // Only type 2 carries data, and its item must be a SearchTypeGroupItem for this cast.
        if (type == 2) {
            GroupBean group = ((SearchTypeGroupItem) item).group;
            GroupItemView view = (GroupItemView) holder.itemView;
            view.bind(group);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type field is returned unchanged as the view type, and onCreateViewHolder
        // switches on that value.
        return items.get(position).type;
    }
}

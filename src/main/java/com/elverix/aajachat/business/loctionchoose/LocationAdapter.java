/*
 * Adapts the flat DataSource list to two row types. Letter headers become bold TextViews and
 * countries become LocationItemViews. getItemViewType passes each item's itemType straight
 * through, so the same two constants pick the view in onCreateViewHolder and the cast in
 * onBindViewHolder. A click on a country row reaches the listener given here.
 */
package com.elverix.aajachat.business.loctionchoose;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.business.loctionchoose.model.HeaderItem;
import com.elverix.aajachat.business.loctionchoose.model.ListItem;
import com.elverix.aajachat.business.loctionchoose.model.LocationItem;
import com.elverix.aajachat.business.loctionchoose.view.LocationItemView;
import com.elverix.aajachat.common.paging.DataSource;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ItemViewHolder;

@SuppressWarnings("WeakerAccess")
class LocationAdapter extends RecyclerView.Adapter {
  private DataSource<ListItem> dataSource;
  private OnLocationSelectedListener listener;

  LocationAdapter(DataSource<ListItem> dataSource, OnLocationSelectedListener listener) {
    this.dataSource = dataSource;
    this.listener = listener;
  }

  /**
   * Every row is screen-wide, headers are 32dp tall and countries 48dp. Any other type, such as
   * the -1 a plain ListItem carries, throws.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View view;
    switch (viewType) {
      case ListItem.TYPE_TITLE:
        view = createTitleView(viewGroup.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(),
            ThemeTokens.sizeDp32));
        break;
      case ListItem.TYPE_LOCATION:
        view = new LocationItemView(viewGroup.getContext(), listener);
        view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(),
            ThemeTokens.sizeDp48));
        break;
      default:
        throw new RuntimeException("view type invalid " + viewType);
    }
    return new ItemViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // The item at this position is the one whose type chose the holder, so the casts below match
    // the view created for it.
    ListItem item = dataSource.getItem(position);
    switch (item.itemType) {
      case ListItem.TYPE_TITLE:
        HeaderItem headerItem = (HeaderItem) item;
        TextView content = (TextView) viewHolder.itemView;
        content.setText(headerItem.text);
        break;
      case ListItem.TYPE_LOCATION:
        LocationItem locationItem = (LocationItem) item;
        LocationItemView itemView = (LocationItemView) viewHolder.itemView;
        itemView.bind(locationItem);
        break;
      default:
        // Reached only by an item whose type was not TYPE_TITLE or TYPE_LOCATION.
        throw new RuntimeException("data type invalid " + item.itemType);
    }
  }

  @Override
  public int getItemCount() {
    // The count is read from the data source on every call, so it stays in step with items that
    // the loader adds.
    return dataSource.getCount();
  }

  @Override
  public int getItemViewType(int position) {
    return dataSource.getItem(position).itemType;
  }

  /**
   * The left padding is 24dp, the same as a country row's text, so headers and names line up.
   */
  private TextView createTitleView(Context context) {
    TextView title = new TextView(context);
    title.setBackgroundColor(ThemeTokens.colorBlackAlpha3);
    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    title.setTextColor(Color.BLACK);
    title.setTypeface(Typeface.DEFAULT_BOLD);
    title.setGravity(Gravity.CENTER_VERTICAL);
    title.setPadding(ThemeTokens.sizeDp24, 0, 0, 0);
    return title;
  }
}

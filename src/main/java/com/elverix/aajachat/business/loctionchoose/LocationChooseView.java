/*
 * Builds the picker screen as a vertical layout with a title bar on top and the state-switching
 * list below. The presenter uses getContentView to attach its state router to the list part.
 */
package com.elverix.aajachat.business.loctionchoose;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.paging.RetryCallback;
import com.elverix.aajachat.common.paging2.widget.ListLoader;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.TitleBar;

@SuppressWarnings("WeakerAccess")
public class LocationChooseView extends LinearLayout {
  public LocationChooseView(Context context, RecyclerView.Adapter adapter, RetryCallback callback) {
    super(context);
    setup(adapter, callback);
  }

  ListLoader getContentView() {
    // Index 1 is the content layout, because addTitleBar runs before addContent in setup. Changing
    // that order breaks this cast.
    return (ListLoader) getChildAt(1);
  }

  private void setup(RecyclerView.Adapter adapter, RetryCallback callback) {
    setOrientation(VERTICAL);
    addTitleBar();
    addContent(adapter, callback);
  }

  private void addTitleBar() {
    TitleBar titleBar = new TitleBar(getContext());
    titleBar.setTitleText(getResources().getString(R.string.location_choose_title));
    // The title bar is 56dp tall, and the content then fills the remaining height.
    addView(titleBar, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
  }

  private void addContent(RecyclerView.Adapter adapter, RetryCallback callback) {
    LocationContentLayout contentLayout = new LocationContentLayout(getContext(), adapter,
        callback);
    addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }
}

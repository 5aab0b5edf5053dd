/*
 * Places a ContentStateLayout inside a pull-to-refresh container and forwards every ListLoader
 * call to it, so callers drive list states through one view. State switches and item updates clear
 * the pull indicator first. After items are set, the refresh gesture is pointed at the content
 * view.
 */
package com.elverix.aajachat.common.paging2.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.uc.videomaker.widget.pullrefresh.PullRefreshLayout;
import com.elverix.aajachat.common.style.ThemeTokens;

import java.util.List;

public class RefreshLoadLayout<T> extends PullRefreshLayout implements ListLoader<T> {

  /**
   * Created once in the constructor and sized to match this layout.
   */
  private ContentStateLayout contentLayout;

  public RefreshLoadLayout(@NonNull Context context) {
    this(context, null);
  }

  public RefreshLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public RefreshLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    contentLayout = new ContentStateLayout(context);
    addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    setArcColor(ThemeTokens.colorTealDark);
  }

  public void setContentCreator(StateViewFactory contentFactory) {
    contentLayout.setContentCreator(contentFactory);
  }

  public void setContentConfig(StateViewBinder contentBinder) {
    contentLayout.setContentConfig(contentBinder);
  }

  @Override
  public void showEmpty() {
    // Every state switch except startLoadMoreWatch and stopLoadMoreWatch first clears the pull
    // indicator.
    setRefreshing(false);
    contentLayout.showEmpty();
  }

  @Override
  public void showError() {
    setRefreshing(false);
    contentLayout.showError();
  }

  @Override
  public void showLoading() {
    setRefreshing(false);
    contentLayout.showLoading();
  }

  @Override
  public void startLoadMoreWatch() {
    contentLayout.startLoadMoreWatch();
  }

  @Override
  public void stopLoadMoreWatch() {
    contentLayout.stopLoadMoreWatch();
  }

  @Override
  public void setItems(List<T> items, boolean enableLoadMore) {
    setRefreshing(false);
    contentLayout.setItems(items, enableLoadMore);
    // Runs after setItems because that call builds the content view; before it, getContentView
    // returns null.
    setTargetView(contentLayout.getContentView());
  }

  @Override
  public void setRefreshState(boolean refresh) {
    // The only path that can turn the indicator on; it is not forwarded to the inner layout.
    setRefreshing(refresh);
  }

  @Override
  public boolean isEmpty() {
    return contentLayout.isEmpty();
  }
}

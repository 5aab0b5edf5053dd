/*
 * Supplies the picker's list area with all four state views and binds them. This object is both
 * the factory and the binder, so the base layout asks it for the loading, empty, error and content
 * views. The empty and error views both report a retry to the callback, and the presenter turns
 * that into a next-page load. The content is a vertical RecyclerView using the adapter passed in.
 */
package com.elverix.aajachat.business.loctionchoose;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elverix.aajachat.common.paging.RetryCallback;
import com.elverix.aajachat.common.paging2.widget.ContentStateLayout;
import com.elverix.aajachat.common.paging2.widget.StateViewBinder;
import com.elverix.aajachat.common.paging2.widget.StateViewFactory;
import com.elverix.aajachat.common.ui.ErrorView;
import com.elverix.aajachat.common.ui.ErrorView2;
import com.elverix.aajachat.common.ui.LoadingFooterView;

class LocationContentLayout extends ContentStateLayout implements StateViewBinder,
    StateViewFactory {
  private RecyclerView.Adapter adapter;
  private RetryCallback callback;

  LocationContentLayout(Context context, RecyclerView.Adapter adapter, RetryCallback callback) {
    super(context);
    this.adapter = adapter;
    // adapter and callback are assigned before initView hands this object to the base layout, so
    // any view it creates or binds afterwards sees them.
    this.callback = callback;
    initView();
  }

  private void initView() {
    setBackgroundColor(Color.WHITE);
    setContentCreator(this);
    setContentConfig(this);
  }

  @Override
  public void bindEmptyView(View view) {
    ((ErrorView) view).setRetryListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        callback.onRetry();
      }
    });
  }

  @Override
  public void bindErrorView(View view) {
    ((ErrorView2) view).setRetryListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        callback.onRetry();
      }
    });
  }

  @Override
  public void bindLoadingView(View view) {

  }

  @Override
  public void bindContentView(View view) {

  }

  @Override
  public View createEmptyView() {
    return new ErrorView(getContext());
  }

  @Override
  public View createErrorView() {
    return new ErrorView2(getContext());
  }

  @Override
  public View createLoadingView() {
    return new LoadingFooterView(getContext());
  }

  @Override
  public View createContentView() {
    RecyclerView recyclerView = new RecyclerView(getContext());
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false));
    // Fixed size lets the RecyclerView skip relayout of itself when its adapter contents change.
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    return recyclerView;
  }
}

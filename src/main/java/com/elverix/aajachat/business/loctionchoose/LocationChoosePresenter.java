/*
 * Coordinates the location picker. It owns the loader, the view and a state router. The loader
 * reports results through the PagedView methods, which feed the router. Retries request the next
 * page. Choosing a country returns its name to the calling activity.
 */
package com.elverix.aajachat.business.loctionchoose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.loctionchoose.model.ListItem;
import com.elverix.aajachat.business.loctionchoose.model.LocationItem;
import com.elverix.aajachat.common.paging.PagedView;
import com.elverix.aajachat.common.paging.RetryCallback;
import com.elverix.aajachat.common.paging2.PresenterRouter;

import java.util.List;

class LocationChoosePresenter extends BasePresenter implements OnLocationSelectedListener,
    PagedView<ListItem>, RetryCallback {
  /**
   * This field is set before the constructor body runs, so the adapter created there already has
   * the loader as its data source.
   */
  private CountryCacheLoader dataLoader = new CountryCacheLoader(this);
  private LocationChooseView chooserView;
  private PresenterRouter stateView;

  LocationChoosePresenter(Context context) {
    super(context);
    chooserView = new LocationChooseView(context, new LocationAdapter(dataLoader, this), this);
  }

  /**
   * Must run before refresh, setItems, appendItems or showError, because stateView is created only
   * here. The router starts in its first-page state, and loading begins from the cache.
   */
  @Override
  public void start() {
    dataLoader.setCancelled(false);
    stateView = new PresenterRouter(chooserView.getContentView());
    stateView.setState(stateView.getFirstPagePresenter());
    this.dataLoader.loadCache();
  }

  @Override
  public void resume() {
    super.resume();
  }

  @Override
  public void pause() {
    super.pause();
  }

  @Override
  public void destroy() {
    // Marks the loader as cancelled so that later results are not delivered.
    dataLoader.setCancelled(true);
  }

  @Override
  public View getView() {
    return chooserView;
  }


  @Override
  public void refresh() {
    stateView.onRequest();
  }

  @Override
  public void setItems(List<ListItem> items) {
    stateView.onSuccess(items);
  }

  /**
   * An empty batch leaves the state unchanged. A non-empty one shows the items and switches to the
   * refresh state. In both cases the next page is requested.
   */
  @Override
  public void appendItems(List<ListItem> items) {
    if (!items.isEmpty()) {
      stateView.onSuccess(items);
      stateView.setState(stateView.getRefreshPresenter());
    }
    dataLoader.loadNextPage();
  }

  @Override
  public void showError(String message) {
    stateView.onError(message);
  }

  @Override
  public void onLocationSelected(LocationItem item) {
    // The caller gets the chosen name under "country_name" with RESULT_OK, and the picker then
    // closes.
    Intent intent = new Intent();
    intent.putExtra("country_name", item.text);
    ((Activity)context).setResult(Activity.RESULT_OK, intent);
    ((Activity)context).finish();
  }

  @Override
  public void onRetry() {
    dataLoader.loadNextPage();
  }

}

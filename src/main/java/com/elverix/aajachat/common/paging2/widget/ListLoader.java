/*
 * Contract for switching list states, watching load-more, updating items, driving the refresh
 * indicator and checking emptiness.
 */
package com.elverix.aajachat.common.paging2.widget;

import java.util.List;

public interface ListLoader <T> {
  void showEmpty();
  void showError();
  void showLoading();
  void startLoadMoreWatch();
  void stopLoadMoreWatch();
  void setItems(List<T> items, boolean enableLoadMore);
  void setRefreshState(boolean refresh);
  boolean isEmpty();
}

/*
 * Configures each state view once, right after ContentStateLayout first adds it.
 */
package com.elverix.aajachat.common.paging2.widget;

import android.view.View;

public interface StateViewBinder {
  void bindEmptyView(View emptyView);
  void bindErrorView(View errorView);
  void bindLoadingView(View loadingView);
  void bindContentView(View contentView);
}

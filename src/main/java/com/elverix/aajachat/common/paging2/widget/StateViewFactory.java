/*
 * Builds the four state views, each requested lazily by ContentStateLayout.
 */
package com.elverix.aajachat.common.paging2.widget;

import android.view.View;

public interface StateViewFactory {
  View createEmptyView();
  View createErrorView();
  View createLoadingView();
  View createContentView();
}

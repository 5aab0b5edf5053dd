/*
 * LinearLayoutManager that turns off predictive item animations. It wraps each layout pass so any
 * Exception thrown there is printed and dropped instead of reaching RecyclerView.
 */
package com.elverix.aajachat.common.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WrapLinearLayoutManager extends LinearLayoutManager {
  /**
   * Only the XML-style constructor is offered.
   */
  public WrapLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public boolean supportsPredictiveItemAnimations() {
    return false;
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

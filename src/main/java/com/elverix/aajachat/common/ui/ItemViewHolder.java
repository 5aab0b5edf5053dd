/*
 * Minimal RecyclerView holder: it wraps the item view and adds nothing.
 */
package com.elverix.aajachat.common.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {
  public ItemViewHolder(View itemView) {
    super(itemView);
  }
}

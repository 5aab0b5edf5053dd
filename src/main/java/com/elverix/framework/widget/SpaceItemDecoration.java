/*
 * Puts the same margin on all four sides of every RecyclerView item, so neighbouring items end up
 * twice the margin apart.
 */
package com.elverix.framework.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * recycleview 空格层
 *
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public SpaceItemDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = margin;
        outRect.right = margin;
        outRect.top = margin;
        outRect.bottom = margin;
    }
}

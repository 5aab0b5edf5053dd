/*
 * Lays out a vertical screen: a 56dp title bar over a three-column RecyclerView filled by
 * ResourceGridAdapter. Headers and the end spacer span the full row, while media cells take one
 * column each. An item decoration adds sizeDp2 above each cell and splits the horizontal gutters
 * so that the outer edges of the first and last columns get none.
 */
package com.elverix.aajachat.business.chat.resource;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.chat.resource.bean.ResourceBaseBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.TitleBar;

import java.util.List;

public class ResourceGridView extends LinearLayout {

    public ResourceGridView(Context context, List<ResourceBaseBean> items) {
        super(context);
        initLayout(items);
    }

    private void initLayout(List<ResourceBaseBean> items) {
        setOrientation(LinearLayout.VERTICAL);
        addTitleBar();
        addGrid(items);
    }

    private void addTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitleText(getContext().getString(R.string.group_recent_resource_title));
        addView(titleBar, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private void addGrid(List<ResourceBaseBean> items) {
        RecyclerView gridView = new RecyclerView(getContext());
        gridView.setBackgroundColor(Color.WHITE);
        final ResourceGridAdapter adapter = new ResourceGridAdapter(items);
        gridView.setAdapter(adapter);

        // Three columns here match the divide-by-3 used for cell height in ResourceGridAdapter and
        // the modulo-3 math in the decoration below, so all three must change together.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // Headers (100) and the end marker (101) take layoutManager.getSpanCount() spans; everything
                // else takes 1.
                if (viewType == 100 || viewType == 101) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        gridView.setLayoutManager(layoutManager);
        // Tells RecyclerView that its own size does not change with the adapter contents. It fills
        // its parent, so item changes need not relayout the RecyclerView itself.
        gridView.setHasFixedSize(true);
        gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0 always takes the else branch, even when it is a header. A full-span
                // item at position 0 has span index 0, which gives index 1: left 0, right sizeDp1.
                int adapterPosition = parent.getChildAdapterPosition(view);
                // For a header the index comes from the adapter position, not a real column. A
                // header at position 5 gives index 2: left 0, right 1dp.
                if (adapterPosition != 0 && adapter.getItemViewType(adapterPosition) == 100) {
                    int spanIndex = adapterPosition % 3;
                    outRect.left = spanIndex == 2 ? 0 : ThemeTokens.sizeDp1;
                    outRect.right = spanIndex == 1 ? 0 : ThemeTokens.sizeDp1;
                    outRect.top = ThemeTokens.sizeDp2;
                } else {
                    // The first column gives index 1: left 0, right 1dp; the last column gives index 0:
                    // left 1dp, right 0. Every row gets 2dp on top.
                    int spanIndex = (layoutManager.getSpanSizeLookup()
                            .getSpanIndex(adapterPosition, layoutManager.getSpanCount()) + 1) % 3;
                    outRect.left = spanIndex == 1 ? 0 : ThemeTokens.sizeDp1;
                    outRect.right = spanIndex == 0 ? 0 : ThemeTokens.sizeDp1;
                    outRect.top = ThemeTokens.sizeDp2;
                }
            }
        });
        // The grid is added after the title bar, so it sits below it and takes the remaining
        // height.
        addView(gridView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}

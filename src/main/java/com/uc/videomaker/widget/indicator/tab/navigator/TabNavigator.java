/*
 * Builds a row of title views from an adapter, lays an indicator over them, and keeps both in step
 * with the pager. Each scroll or selection stores the position and offset, then pushes a selected
 * fraction to each title and the state to the indicator. Each layout first hands the indicator the
 * titles' bounds and then replays the stored state. setAdjustMode must come before setAdapter,
 * because it is read only while the titles are built.
 */
package com.uc.videomaker.widget.indicator.tab.navigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.uc.videomaker.widget.indicator.tab.navigator.base.NavigatorAdapter;
import com.uc.videomaker.widget.indicator.tab.navigator.base.PagerIndicator;
import com.uc.videomaker.widget.indicator.tab.navigator.base.PagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles with the indicator laid over them. In adjust mode the titles share the width by
 * their weights; otherwise each takes its own width.
 */
public class TabNavigator extends FrameLayout {

    private final LinearLayout titleContainer;
    private final List<PagerTitleView> titles = new ArrayList<>();
    private PagerIndicator indicator;
    private boolean adjustMode;
    private int position;
    private float positionOffset;

    public TabNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        addView(titleContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        titleContainer.removeAllViews();
        titles.clear();
        // The old indicator is taken off so that calling setAdapter again leaves only one
        // indicator over the titles.
        if (indicator != null) {
            removeView((View) indicator);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            PagerTitleView title = adapter.getTitleView(getContext(), i);
            // In adjust mode each title gets zero width plus its weight, so the container splits
            // its width by weight. For example, weights 1 and 3 over 400 px give widths of 100 and
            // 300.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, adapter.getTitleWeight(getContext(), i))
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) title, lp);
            titles.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        // It is added after the container so that it draws over the titles.
        addView((View) indicator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        update();
    }

    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        update();
    }

    public void onPageSelected(int position) {
        onPageScrolled(position, 0f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View title = titleContainer.getChildAt(i);
                bounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
            }
            // Title positions are known only after layout, so the bounds are rebuilt on every
            // layout. The stored state is then replayed so the line is drawn against the new
            // bounds.
            indicator.onPositionDataProvide(bounds);
            indicator.onPageScrolled(position, positionOffset);
        }
    }

    private void update() {
        for (int i = 0; i < titles.size(); i++) {
            // Only the current page and the next one get a share. At position 1 with offset 0.3,
            // title 1 gets 0.7, title 2 gets 0.3 and all other titles get 0.
            float fraction = i == position ? 1 - positionOffset : (i == position + 1 ? positionOffset : 0);
            titles.get(i).onSelectionChanged(fraction);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset);
        }
    }
}

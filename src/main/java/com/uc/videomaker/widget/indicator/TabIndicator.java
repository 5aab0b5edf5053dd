package com.uc.videomaker.widget.indicator;

import android.content.Context;
import android.widget.FrameLayout;

import com.uc.videomaker.widget.indicator.tab.navigator.TabNavigator;

/**
 * A tab strip over a ViewPager. It hosts a TabNavigator and passes it the pager's movement, which
 * ViewPagerBinder feeds in.
 */
public class TabIndicator extends FrameLayout {

    private TabNavigator navigator;

    public TabIndicator(Context context) {
        super(context);
    }

    public void setNavigator(TabNavigator navigator) {
        this.navigator = navigator;
        removeAllViews();
        addView(navigator, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void onPageScrolled(int position, float positionOffset) {
        navigator.onPageScrolled(position, positionOffset);
    }

    public void onPageSelected(int position) {
        navigator.onPageSelected(position);
    }
}

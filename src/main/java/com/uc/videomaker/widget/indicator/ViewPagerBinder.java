/*
 * Connects a ViewPager to a TabIndicator by forwarding each scroll and selection through a
 * page-change listener, then syncing the indicator to the pager's current page.
 */
package com.uc.videomaker.widget.indicator;

import android.support.v4.view.ViewPager;

public class ViewPagerBinder {

    /**
     * Makes the indicator follow the pager's scrolling and selection, starting from its current
     * page.
     */
    public static void bind(final TabIndicator indicator, ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
        // Without this, the titles would show no selection until the first page event.
        indicator.onPageSelected(pager.getCurrentItem());
    }
}

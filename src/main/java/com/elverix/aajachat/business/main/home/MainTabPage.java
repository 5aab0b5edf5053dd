/*
 * Presents the home screen as a swipeable set of tabs. It builds the pager adapter and hands it to
 * the tab bar view, with itself as the page change listener. The selected index is kept in a
 * PageIndexHolder. Show, hide and selection events go only to the page at that index, and only
 * once the adapter has created that page.
 */
package com.elverix.aajachat.business.main.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.analytics.EventReporter;

public class MainTabPage extends BasePresenter implements ViewPager.OnPageChangeListener {
    // tab: Hot/Active/New
    private TabBarLayout tabLayout;
    // group list pages
    private TabPagerAdapter adapter;

    private PageIndexHolder pageIndex = new PageIndexHolder();

    public MainTabPage(Context context) {
        super(context);
        adapter = new TabPagerAdapter();
        tabLayout = new TabBarLayout(context, adapter, this);
    }

    @Override
    public void onShow() {
        // Null until the pager instantiates this tab; the adapter itself shows tab 0 when it
        // creates it.
        if (adapter.getPage(pageIndex.getPosition()) != null) {
            adapter.getPage(pageIndex.getPosition()).onShow();
        }

        EventReporter.homeShow();
    }

    @Override
    public void onHide() {
        if (adapter.getPage(pageIndex.getPosition()) != null) {
            adapter.getPage(pageIndex.getPosition()).onHide();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys every page created so far before the base presenter tears down.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getPage(i) != null) {
                adapter.getPage(i).onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public View getView() {
        return tabLayout;
    }

    @Override
    public void onPageSelected(int i) {
        /**
         * 隐藏之前选中的page
         * 显示新选中的page
         */
        int oldPosition = pageIndex.getPosition();

        // Hides the old page before the index moves, e.g. going from 0 to 2 hides Hot and then
        // shows New.
        if (adapter.getPage(oldPosition) != null) {
            adapter.getPage(oldPosition).onHide();
        }

        pageIndex.setPosition(i);

        if (adapter.getPage(pageIndex.getPosition()) != null) {
            adapter.getPage(pageIndex.getPosition()).onShow();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}

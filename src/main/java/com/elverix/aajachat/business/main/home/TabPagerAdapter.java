/*
 * Supplies the three home tabs, Hot, Active and New, to a ViewPager. The first instantiation of
 * each tab creates one GroupListPage and caches it in a map keyed by the tab name. The item object
 * handed back to the pager is the page's view itself, which isViewFromObject compares by identity.
 */
package com.elverix.aajachat.business.main.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.main.home.grouplist.GroupListPage;

import java.util.HashMap;
import java.util.Map;

public class TabPagerAdapter extends PagerAdapter {
    private static final String[] TAB_NAMES = new String[] {"Hot", "Active", "New"};
    private Map<String, GroupListPage> pages = new HashMap<>();

    TabPagerAdapter() {
    }

    GroupListPage getPage(int i) {
        // Returns null until the tab has been instantiated; indexes outside 0 to 2 throw.
        return pages.get(TAB_NAMES[i]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String key = TAB_NAMES[position];
        GroupListPage page = pages.get(key);
        if (page == null) {
            page = new GroupListPage(container.getContext(), TAB_NAMES[position]);
            page.onCreate();
            // 只在这里手动加载第一页, 其他page等onPageSelected时再加载
            if (position == 0) {
                page.onShow();
            }
            pages.put(key, page);
        }
        View v = pages.get(key).getView();
        container.addView(v);
        return v;
    }

    @Override
    public int getCount() {
        return TAB_NAMES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TAB_NAMES[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is destroyed but left in the map, so a later instantiateItem takes the cached
        // page and skips onCreate.
        BasePresenter presenter = pages.get(TAB_NAMES[position]);
        if (presenter != null) {
            presenter.onDestroy();
        }
        container.removeView((View) object);
    }
}

/*
 * Supplies the pages of a ViewPager, one list page for each string resource in titleIds, in that
 * order. Each page is built the first time its position is instantiated and is then cached in a
 * map keyed by its resource id. A new page is started, and only the page at position 0 is also
 * resumed so the first visible tab loads; the other page waits for a resume from the presenter.
 * getPage returns null until its position has been instantiated.
 */
package com.elverix.aajachat.business.mygroup;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.business.mygroup.list.GroupListPage;

import java.util.HashMap;
import java.util.Map;

class GroupPagerAdapter extends PagerAdapter {

    /**
     * The array order fixes tab positions: index 0 and 1 give both the page's map key and its
     * title.
     */
    private static final int[] titleIds = new int[]{
            R.string.whatsapp,
            R.string.telegram
    };

    private Map<Integer, GroupListPage> pageViews = new HashMap<>();

    GroupListPage getPage(int position) {
        return pageViews.get(titleIds[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A position is built only once; later calls reuse the cached page and its view.
        if (pageViews.get(titleIds[position]) == null) {
            GroupListPage page = new GroupListPage(container.getContext(), container.getResources().getString(titleIds[position]));
            page.start();
            // Position 0 is the tab selected at start, and the presenter's own resume may run
            // before this page exists.
            if (position == 0) {
                page.resume();
            }
            pageViews.put(titleIds[position], page);
        }
        View view = pageViews.get(titleIds[position]).getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        GroupListPage page = pageViews.get(titleIds[position]);
        // The page stays in the map, so a later instantiateItem for this position reuses it
        // without calling start again.
        if (page != null) {
            page.destroy();
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return titleIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return AajaChatApplication.getAppContext().getString(titleIds[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Supplies the main pager's pages as presenters. The number of slots is fixed when the adapter is
 * built: four when logged in and three otherwise. Each slot starts as null. instantiateItem
 * creates, initializes and stores a page the first time the pager asks for it, choosing the page
 * type by position and current login state. Each page's own view is the object handed to the
 * pager, so isViewFromObject can compare them directly.
 */
package com.elverix.aajachat.business.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.main.category.CategoryFragment;
import com.elverix.aajachat.business.main.chat.SessionListFragment;
import com.elverix.aajachat.business.main.sidemenu.SideMenuPresenter;
import com.elverix.aajachat.business.main.home.MainTabPage;
import com.elverix.aajachat.common.user.account.AccountManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Main 页 ViewPager Adapter。
 *
 * 已登录：[聊天(0), 分类(1), 趋势(2), 我的(3)]
 * 未登录：[分类(0), 趋势(1), 我的(2)]
 *
 * 页面实例懒加载。
 */
public class MainPagerAdapter extends PagerAdapter {

    /**
     * Replaced by initPages() during construction.
     */
    private int pageCount = 3;
    private List<BasePresenter> pages;
    private SessionListFragment.SessionHost listener;

    MainPagerAdapter(SessionListFragment.SessionHost sessionListener) {
        this.listener = sessionListener;
        initPages();
    }

    /**
     * Returns null for a position the pager has not built yet.
     */
    BasePresenter getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePresenter page = pages.get(position);
        if (page == null) {
            // The page type follows the login state at the moment of creation. A position outside
            // the layout reaches the switch's throwing default.
            page = createPage(container.getContext(), position);
            page.initialize();
            // ViewPager does not call onPageSelected for the initial item, so the page it shows first
            // is resumed here. MainPresenter.resume() may have run while this page was still null.
            if (position == ((ViewPager) container).getCurrentItem()) page.resume();
            // The page is stored after it is initialized, so later calls reuse the same instance
            // and its view.
            pages.set(position, page);
        }
        View view = page.getView();
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (pages.get(position) != null) {
            pages.get(position).destroy();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Activity 销毁时调用，释放所有页面资源。 */
    public void releaseAll() {
        // The loop covers every slot, whether it was ever built or not.
        for (BasePresenter page : pages) {
            // Pages the pager never built are still null.
            if (page != null) page.destroy();
        }
    }

    // ── 初始化页面列表 ──────────────────────────────────────────────────────

    private void initPages() {
        // Logged in gives positions 0-3 and a guest gives 0-2; all slots are filled lazily.
        pageCount = AccountManager2.getInstance().isLoggedIn() ? 4 : 3;
        pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            pages.add(null);   // 懒加载，第一次访问时创建
        }
    }

    /** 根据位置和登录状态创建对应页面。 */
    private BasePresenter createPage(Context ctx, int position) {
        // The same position maps to a different page by login state. For example, position 1 is a
        // CategoryFragment when logged in but a MainTabPage for a guest.
        return AccountManager2.getInstance().isLoggedIn()
                ? createLoggedInPage(ctx, position)
                : createGuestPage(ctx, position);
    }

    private BasePresenter createLoggedInPage(Context ctx, int position) {
        switch (position) {
            case 0: return new SessionListFragment(ctx, listener);   // 聊天列表
            case 1: return new CategoryFragment(ctx);                // 分类
            case 2: return new MainTabPage(ctx);                     // 趋势
            case 3: return new SideMenuPresenter(ctx);               // 我的
            default: throw new RuntimeException("position invalid when login");
        }
    }

    private BasePresenter createGuestPage(Context ctx, int position) {
        switch (position) {
            case 0: return new CategoryFragment(ctx);     // 分类
            case 1: return new MainTabPage(ctx);          // 趋势
            case 2: return new SideMenuPresenter(ctx);   // 我的
            default: throw new RuntimeException("position invalid not login");
        }
    }
}

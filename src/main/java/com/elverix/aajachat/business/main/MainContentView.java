/*
 * Builds the main screen's layout in code. It holds a 56dp top bar from a ViewProvider, a
 * full-size pager inset by 56dp at the top and bottom, and a bottom row of tab buttons. The tab
 * list is derived from login state each time it is rebuilt, with the chat tab only when logged in,
 * so tab index i matches pager position i. Clicking a tab updates the selection and the page. The
 * select*Tab helpers find tabs by icon rather than by a fixed index, so they work with either
 * layout.
 */
package com.elverix.aajachat.business.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.view.ViewProvider;
import com.elverix.aajachat.business.main.chat.UnreadBadge;
import com.elverix.aajachat.common.ui.MainViewPager;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.aajachat.common.navigation.IntentNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Main 页主内容视图。
 *
 * 布局结构：
 *   FrameLayout
 *   ├─ topBar      ← 由顶部 Header（ViewProvider）提供
 *   ├─ viewPager   (fill)
 *   └─ tabBar      (Gravity.BOTTOM)
 *       └─ TabItemView × N（聊天 / 分类 / 趋势 / 我的）
 *
 * 已登录：[聊天, 分类, 趋势, 我的]  索引 0-3
 * 未登录：[分类, 趋势, 我的]        索引 0-2
 */
public class MainContentView extends FrameLayout {

    private LinearLayout  tabBar;
    private MainViewPager viewPager;
    private TabItemView[] tabItems;
    /**
     * These are parallel lists: the same index in both describes one tab, and that index is also
     * the tab's pager position and its slot in tabItems.
     */
    private List<Integer> tabIcons   = new ArrayList<>();
    private List<Integer> tabTitles  = new ArrayList<>();

    public MainContentView(Context context, PagerAdapter pagerAdapter,
                           ViewProvider topBarProvider, ViewPager.OnPageChangeListener pageListener) {
        super(context);
        buildTabData();
        setupViews(pagerAdapter, topBarProvider, pageListener);
    }

    // ── Tab 选中便捷方法 ─────────────────────────────────────────────────────

    public void selectChatTab() {
        // indexOf returns -1 when there is no chat tab (guest layout), and selectTabAt ignores -1,
        // so this call does nothing then.
        selectTabAt(tabIcons.indexOf(R.drawable.indicator_chat));
    }

    public void selectCategoryTab() {
        selectTabAt(tabIcons.indexOf(R.drawable.indicator_category));
    }

    public void selectProfileTab() {
        selectTabAt(tabIcons.indexOf(R.drawable.indicator_me));
    }

    /**
     * The old pager and tab bar are replaced while the top bar stays. The pager is added before
     * the tab bar, so the tab bar is drawn above it. The tabs are rebuilt from the current login
     * state, so they line up with an adapter built for that same state.
     */
    public void setPagerAdapter(MainPagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        removeView(viewPager);
        setupPager(adapter, listener);
        removeView(tabBar);
        rebuildTabs();
    }

    public void setChatBadge(int badgeCount) {
        int chatIdx = tabIcons.indexOf(R.drawable.indicator_chat);
        // The cast holds because buildTabViews creates the chat tab as an UnreadBadge. The guard
        // skips the guest layout, which has no chat tab.
        if (chatIdx >= 0) {
            ((UnreadBadge) tabItems[chatIdx]).setUnreadCount(badgeCount);
        }
    }

    private void setCurrentItem(int index, boolean smoothScroll) {
        viewPager.setCurrentItem(index, smoothScroll);
    }

    // ── 初始化 ───────────────────────────────────────────────────────────────

    private void buildTabData() {
        tabIcons.clear();
        tabTitles.clear();

        // Logged in, the tabs are chat, category, trending and me at indexes 0-3. As a guest they
        // are category, trending and me at indexes 0-2.
        if (AccountManager2.getInstance().isLoggedIn()) {
            tabIcons.add(R.drawable.indicator_chat);
            tabTitles.add(R.string.main_bottom_indicator_chat);
        }
        tabIcons.add(R.drawable.indicator_category);
        tabTitles.add(R.string.main_bottom_indicator_category);

        tabIcons.add(R.drawable.indicator_trending);
        tabTitles.add(R.string.main_bottom_indicator_trending);

        tabIcons.add(R.drawable.indicator_me);
        tabTitles.add(R.string.main_bottom_indicator_me);
    }

    private void selectTabAt(int index) {
        // Accepts only indexes 0 to size-1, so a -1 from indexOf is dropped.
        if (index >= 0 && index <= tabIcons.size() - 1) {
            // performClick runs the tab's click listener, which updates the selection and scrolls
            // smoothly. setCurrentItem with false then jumps straight to the page without
            // animation.
            tabItems[index].performClick();
            setCurrentItem(index, false);
        }
    }

    // ── 布局构建 ─────────────────────────────────────────────────────────────

    private void setupViews(PagerAdapter pagerAdapter, ViewProvider topBarProvider,
                            ViewPager.OnPageChangeListener pageListener) {
        // Children are added as top bar, pager, tab bar; in a FrameLayout later children draw on
        // top.
        addContent(topBarProvider);
        setupPager(pagerAdapter, pageListener);
        rebuildTabs();
    }

    private void addContent(ViewProvider topBarProvider) {
        addView(topBarProvider.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeTokens.sizeDp56);
    }

    private void setupPager(PagerAdapter pagerAdapter, ViewPager.OnPageChangeListener pageListener) {
        viewPager = new MainViewPager(getContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);
        // The offscreen limit equals the page count. Once a page is created it stays attached
        // while the user swipes, instead of being destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // These margins equal the heights of the top bar and the tab bar, so the pager content
        // sits between them.
        lp.topMargin    = ThemeTokens.sizeDp56;
        lp.bottomMargin = ThemeTokens.sizeDp56;
        addView(viewPager, lp);
    }

    private void rebuildTabs() {
        buildTabData();
        buildTabViews();
    }

    private void buildTabViews() {
        tabBar = new LinearLayout(getContext());
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setBackgroundColor(ThemeTokens.colorTealDark);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ThemeTokens.sizeDp56);
        lp.gravity = Gravity.BOTTOM;
        addView(tabBar, lp);

        tabItems = new TabItemView[tabIcons.size()];
        for (int i = 0; i < tabIcons.size(); i++) {
            final int index = i;

            // 聊天 Tab 携带未读角标，其他无角标
            tabItems[i] = (tabIcons.get(i) == R.drawable.indicator_chat)
                    ? new UnreadBadge(getContext(), tabTitles.get(i), tabIcons.get(i))
                    : new TabItemView(getContext(), tabTitles.get(i), tabIcons.get(i));

            // Each tab gets an equal share of the screen width. For example, 1080 px split over 4
            // tabs gives 270 px each, and over 3 tabs gives 360 px.
            tabBar.addView(tabItems[i], DisplayUtils.getScreenWidth() / tabIcons.size(),
                    ViewGroup.LayoutParams.MATCH_PARENT);

            tabItems[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a guest, the me tab opens login with 100, the same value MainActivity
                    // checks as REQ_LANDING. It returns early, so the selection and the page stay
                    // unchanged.
                    if (tabIcons.get(index) == R.drawable.indicator_me
                            && !AccountManager2.getInstance().isLoggedIn()) {
                        IntentNavigator.openLandingLogin(
                                getContext(),
                                100,
                                100);
                        return;
                    }
                    for (int j = 0; j < tabIcons.size(); j++) {
                        tabItems[j].setSelected(j == index);
                    }
                    setCurrentItem(index, true);
                }
            });
            // The first tab starts out selected, whatever the pager's current item is.
            tabItems[i].setSelected(i == 0);
        }
    }
}

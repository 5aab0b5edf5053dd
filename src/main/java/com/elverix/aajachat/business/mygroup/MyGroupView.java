/*
 * Builds the group screen in code as a FrameLayout: a title bar on top, then a white container
 * below it holding the ViewPager, a tab strip, the add button and a cost tip. Children of the
 * container overlap by FrameLayout rules. The pager's top margin leaves room for the tab strip,
 * and its bottom margin leaves room for the button and tip anchored at the bottom. The tab strip
 * reads its count and titles from the pager's adapter and is bound to the pager so taps and swipes
 * stay in step. One PagerListener receives both page changes and add clicks.
 */
package com.elverix.aajachat.business.mygroup;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.videomaker.widget.indicator.TabIndicator;
import com.uc.videomaker.widget.indicator.ViewPagerBinder;
import com.uc.videomaker.widget.indicator.tab.navigator.TabNavigator;
import com.uc.videomaker.widget.indicator.tab.navigator.base.NavigatorAdapter;
import com.uc.videomaker.widget.indicator.tab.navigator.base.PagerIndicator;
import com.uc.videomaker.widget.indicator.tab.navigator.base.PagerTitleView;
import com.uc.videomaker.widget.indicator.tab.navigator.indicators.LineIndicator;
import com.uc.videomaker.widget.indicator.tab.navigator.titles.ColorTitleView;
import com.elverix.aajachat.R;
import com.elverix.aajachat.business.login.ActionButton;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.TitleBar;

class MyGroupView extends FrameLayout {

    /**
     * Kept as a field so the tab strip's adapter and its title click handlers can reach the pager
     * later.
     */
    private ViewPager pager;
    /**
     * Kept so setTitle can relabel the button when the tab changes.
     */
    private ActionButton addButton;

    MyGroupView(Context context, PagerAdapter pagerAdapter, PagerListener pagerListener) {
        super(context);
        buildContent(pagerAdapter, pagerListener);
    }

    /**
     * The pager must exist before the tab strip, which reads pager.getAdapter() and binds to it.
     * The order of addView calls also decides stacking, so later children draw above earlier ones.
     */
    private void buildContent(PagerAdapter pagerAdapter, PagerListener pagerListener) {
        addToolbar();

        FrameLayout container = createContainer();

        addPager(container, pagerAdapter, pagerListener);

        addTabStrip(container);

        addAddButton(container, pagerListener);

        addTipText(container);
    }

    private void addToolbar() {
        TitleBar toolbar = new TitleBar(getContext());
        toolbar.setTitleText(getResources().getString(R.string.my_groups));
        // The toolbar's height of ThemeTokens.sizeDp56 matches the container's top margin below.
        addView(toolbar, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
    }

    private FrameLayout createContainer() {
        FrameLayout container = new FrameLayout(getContext());
        container.setBackgroundColor(Color.WHITE);
        LayoutParams containerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Starts the container right under the title bar, since a FrameLayout would otherwise
        // overlap them.
        containerLp.topMargin = ThemeTokens.sizeDp56;
        addView(container, containerLp);
        return container;
    }

    private void addPager(FrameLayout parent, PagerAdapter pagerAdapter, ViewPager.OnPageChangeListener pagerListener) {
        pager = new ViewPager(getContext());
        pager.setBackgroundColor(Color.WHITE);
        pager.setAdapter(pagerAdapter);
        // Registers the presenter, whose onPageSelected tracks the current tab and resumes or
        // pauses pages.
        pager.addOnPageChangeListener(pagerListener);
        // A limit equal to the page count keeps every instantiated page attached while swiping, so
        // the adapter keeps its pages.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        LayoutParams pagerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top margin matches the tab strip's height, and the bottom margin matches the add
        // button's height, so the list sits between them.
        pagerLp.topMargin = ThemeTokens.sizeDp40;
        pagerLp.bottomMargin = ThemeTokens.sizeDp100;
        parent.addView(pager, pagerLp);
    }

    private void addTabStrip(FrameLayout parent) {
        TabIndicator magicIndicator = new TabIndicator(getContext());
        magicIndicator.setBackgroundColor(Color.WHITE);
        TabNavigator navigator = new TabNavigator(getContext());
        // Used together with getTitleWeight below, which gives every title the same weight of 1.0.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the pager's adapter, so the tabs always match the
                // pages.
                return pager.getAdapter().getCount();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ColorTitleView titleView = new ColorTitleView(context);
                titleView.setText(pager.getAdapter().getPageTitle(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                titleView.setNormalColor(ThemeTokens.colorBlackAlpha30);
                titleView.setSelectedColor(ThemeTokens.colorTealDark);
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching the pager here makes it call onPageSelected on the presenter,
                        // just as a swipe does.
                        pager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LineIndicator indicator = new LineIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(0);
                indicator.setMode(LineIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ThemeTokens.sizeDp2);
                indicator.setLineWidth(ThemeTokens.sizeDp40);
                indicator.setRoundRadius(ThemeTokens.sizeDp1);
                indicator.setColors(ThemeTokens.colorTealDark);
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Binding lets the indicator follow the pager's scroll and selection.
        ViewPagerBinder.bind(magicIndicator, pager);
        parent.addView(magicIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp40));
    }

    private void addAddButton(FrameLayout parent, final PagerListener pagerListener) {
        // Starts with the WhatsApp label to match position 0 being selected at start; setTitle
        // replaces it on page changes.
        addButton = new ActionButton(getContext(), R.string.add_whatsapp_group, new ActionButton.ButtonClickListener() {
            @Override
            public void onClick() {
                pagerListener.onAddClick();
            }
        });
        addButton.setActive(true);
        LayoutParams addButtonLp = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp100);
        // Anchored to the bottom of the container, inside the space the pager's bottom margin
        // leaves free.
        addButtonLp.gravity = Gravity.BOTTOM;
        addButtonLp.bottomMargin = ThemeTokens.sizeDp24;
        parent.addView(addButton, addButtonLp);
    }

    private void addTipText(FrameLayout parent) {
        TextView tipTextView = new TextView(getContext());
        tipTextView.setText(R.string.new_group_cost_tips);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipTextView.setTextColor(ThemeTokens.colorBlackAlpha30);
        tipTextView.setGravity(Gravity.CENTER);
        LayoutParams tipLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipLp.gravity = Gravity.BOTTOM;
        // The tip also sits at the bottom, with a smaller margin than the button, so the two share
        // that area.
        tipLp.bottomMargin = ThemeTokens.sizeDp20;
        parent.addView(tipTextView, tipLp);
    }

    /**
     * Called by the presenter with the add label for the newly selected tab.
     */
    void setTitle(String title) {
        addButton.setLabel(title);
    }

    /**
     * Merges the page-change callbacks with the add click, so the presenter can be passed to both
     * addPager and addAddButton as one object.
     */
    interface PagerListener extends ViewPager.OnPageChangeListener {

        void onAddClick();
    }
}

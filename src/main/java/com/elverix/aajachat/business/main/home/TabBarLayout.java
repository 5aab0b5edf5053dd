/*
 * Builds the home tab screen as a white frame holding a ViewPager and, across its top, a row of
 * tab titles with a line indicator. The pager is created first because the navigator adapter reads
 * its count and titles through viewPager.getAdapter(), and the title clicks drive it. The
 * indicator is added last, so it is drawn above the pager. The pager's top margin equals the
 * indicator height, so the two do not overlap.
 */
package com.elverix.aajachat.business.main.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.uc.videomaker.widget.indicator.TabIndicator;
import com.uc.videomaker.widget.indicator.ViewPagerBinder;
import com.uc.videomaker.widget.indicator.tab.navigator.TabNavigator;
import com.uc.videomaker.widget.indicator.tab.navigator.base.NavigatorAdapter;
import com.uc.videomaker.widget.indicator.tab.navigator.base.PagerIndicator;
import com.uc.videomaker.widget.indicator.tab.navigator.base.PagerTitleView;
import com.uc.videomaker.widget.indicator.tab.navigator.indicators.LineIndicator;
import com.uc.videomaker.widget.indicator.tab.navigator.titles.ColorTitleView;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.style.ThemeTokens;

public class TabBarLayout extends FrameLayout {
    private ViewPager viewPager;

    public TabBarLayout(Context context, PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        super(context);
        init(adapter, listener);
    }

    private void init(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        setBackgroundColor(Color.WHITE);
        setupViewPager(adapter, listener);
        setupIndicator();
    }

    private void setupViewPager(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        viewPager = new ViewPager(getContext());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(listener);
        // Keeps every tab alive once created, since ViewPager retains this many pages on each side
        // of the current one; with three tabs, none is destroyed while swiping.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Pushes the pager down by the indicator's height, which uses the same sizeDp40 token.
        lp.topMargin = ThemeTokens.sizeDp40;
        addView(viewPager, lp);
    }

    private void setupIndicator() {
        TabIndicator indicator = new TabIndicator(getContext());
        TabNavigator navigator = new TabNavigator(getContext());
        navigator.setAdjustMode(true);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the pager's adapter so the tab count follows it, three for the
                // TabPagerAdapter that MainTabPage passes in.
                return viewPager.getAdapter().getCount();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                ColorTitleView titleView = new ColorTitleView(context);
                titleView.setText(viewPager.getAdapter().getPageTitle(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                titleView.setNormalColor(ThemeTokens.colorBlackAlpha30);
                titleView.setSelectedColor(ThemeTokens.colorTealDark);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Changing the item fires onPageSelected on the listener, which hides the
                        // old page and shows the new one. Analytics are reported only for the
                        // second and third tabs, none for index 0.
                        viewPager.setCurrentItem(index);
                        if (index == 1) {
                            EventReporter.homeActive();
                        } else if (index == 2) {
                            EventReporter.homeNew();
                        }
                    }
                });
                return titleView;
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LineIndicator lineIndicator = new LineIndicator(context);
                lineIndicator.setStartInterpolator(new AccelerateInterpolator());
                // Uses different interpolators for the start and end of the line, accelerating one
                // and decelerating the other with factor 1.6.
                lineIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                lineIndicator.setYOffset(0);
                // The line gets an explicit width of sizeDp40, height sizeDp2 and corner radius
                // sizeDp1, tinted with the same color as a selected title.
                lineIndicator.setMode(LineIndicator.MODE_EXACTLY);
                lineIndicator.setLineHeight(ThemeTokens.sizeDp2);
                lineIndicator.setLineWidth(ThemeTokens.sizeDp40);
                lineIndicator.setRoundRadius(ThemeTokens.sizeDp1);
                lineIndicator.setColors(ThemeTokens.colorTealDark);
                return lineIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Returns weight 1 for every index, so all titles are weighted equally.
                return 1f;
            }
        });
        indicator.setNavigator(navigator);
        // Runs after setNavigator, so the indicator already holds the navigator when it is bound
        // to the pager.
        ViewPagerBinder.bind(indicator, viewPager);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp40));
    }
}

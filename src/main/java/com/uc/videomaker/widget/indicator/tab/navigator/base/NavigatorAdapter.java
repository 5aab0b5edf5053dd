package com.uc.videomaker.widget.indicator.tab.navigator.base;

import android.content.Context;

/**
 * Gives a TabNavigator its titles and its indicator.
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    /** The returned title must be a View. */
    public abstract PagerTitleView getTitleView(Context context, int index);

    /** The returned indicator must be a View; it is laid over the titles. */
    public abstract PagerIndicator getIndicator(Context context);

    /** The title's share of the width in adjust mode. */
    public abstract float getTitleWeight(Context context, int index);
}

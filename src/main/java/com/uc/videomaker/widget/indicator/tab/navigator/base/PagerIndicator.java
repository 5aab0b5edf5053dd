package com.uc.videomaker.widget.indicator.tab.navigator.base;

import android.graphics.Rect;

import java.util.List;

public interface PagerIndicator {

    /** The bounds of every title, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> titleBounds);

    /** position is the page at the left, positionOffset how far the next one has come in. */
    void onPageScrolled(int position, float positionOffset);
}

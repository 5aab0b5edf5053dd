package com.uc.videomaker.widget.indicator.tab.navigator.base;

public interface PagerTitleView {

    /**
     * 1 when the title's page is shown, 0 when it is out of sight, in between while scrolling.
     */
    void onSelectionChanged(float selectedFraction);
}

/*
 * Shows a page title as a centred, single-line text whose colour blends between the normal and
 * selected colours by the fraction the navigator reports. Both colours are 0 until set.
 */
package com.uc.videomaker.widget.indicator.tab.navigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.uc.videomaker.widget.indicator.tab.navigator.base.PagerTitleView;

/**
 * A centred title whose text colour moves from the normal to the selected colour as its page
 * comes in.
 */
public class ColorTitleView extends TextView implements PagerTitleView {

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private int normalColor;
    private int selectedColor;

    public ColorTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelectionChanged(float selectedFraction) {
        // ArgbEvaluator blends each channel on its own: fraction 0 gives the normal colour, 1
        // gives the selected colour, and 0.5 gives the midpoint of each channel.
        setTextColor((Integer) EVALUATOR.evaluate(selectedFraction, normalColor, selectedColor));
    }
}

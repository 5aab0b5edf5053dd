/*
 * Draws one picker row as a FrameLayout with three overlaid children: the country name with its
 * flag on the left, the dial code pinned to the right, and a thin divider along the bottom. The
 * constructor builds the children once and bind only swaps the text and the flag, so the adapter
 * can recycle a row for any country.
 */
package com.elverix.aajachat.common.countrypicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.aajachat.common.country.CountryInfo;
import com.elverix.aajachat.common.style.ThemeTokens;

public class CountryItemView extends FrameLayout {

    private TextView tvFirstColumn;
    private TextView tvSecondColumn;

    public CountryItemView(Context context) {
        super(context);
        setupViews();
    }

    public void bind(CountryInfo country) {
        tvFirstColumn.setText(country.name);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to
        // the intrinsic size first; a drawable with empty bounds would not show.
        Drawable flagDrawable = getContext().getResources().getDrawable(country.flagResId);
        flagDrawable.setBounds(0, 0, flagDrawable.getIntrinsicWidth(), flagDrawable.getIntrinsicHeight());
        tvFirstColumn.setCompoundDrawables(flagDrawable, null, null, null);
        tvSecondColumn.setText(country.dialCode);
    }

    /**
     * Children are added in this order, so the divider, added last, draws over the text views
     * wherever they overlap.
     */
    private void setupViews() {
        createTitleView();
        createCodeView();
        createDivider();
    }

    private void createTitleView() {
        tvFirstColumn = new TextView(getContext());
        tvFirstColumn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvFirstColumn.setTextColor(Color.BLACK);
        tvFirstColumn.setGravity(Gravity.CENTER_VERTICAL);
        tvFirstColumn.setCompoundDrawablePadding(ThemeTokens.sizeDp13);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = ThemeTokens.sizeDp24;
        addView(tvFirstColumn, params);
    }

    private void createCodeView() {
        tvSecondColumn = new TextView(getContext());
        tvSecondColumn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvSecondColumn.setTextColor(Color.BLACK);
        tvSecondColumn.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // END gravity with a 24dp right margin mirrors the name's 24dp left margin, so both
        // columns sit the same distance in from the row edges.
        params.gravity = Gravity.END;
        params.rightMargin = ThemeTokens.sizeDp24;
        addView(tvSecondColumn, params);
    }

    private void createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeTokens.colorGrayE0);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp1);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = ThemeTokens.sizeDp56;
        addView(divider, params);
    }
}

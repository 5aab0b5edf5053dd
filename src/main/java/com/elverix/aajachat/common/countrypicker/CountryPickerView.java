/*
 * Builds the picker's content: a white panel with a title, a close glyph in the top right and a
 * vertical RecyclerView of countries below them. One OnCloseListener handles both events. The
 * close button calls onClose, and because that interface extends
 * CountryAdapter.OnItemClickListener, the same object goes to the adapter, so row taps reach it as
 * onItemClick. The listener must be stored before setupViews runs, because addCountryList reads it
 * during construction.
 */
package com.elverix.aajachat.common.countrypicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class CountryPickerView extends FrameLayout {

    /**
     * Merges the close event with the adapter's item callback, so the dialog implements a single
     * interface.
     */
    public interface OnCloseListener extends CountryAdapter.OnItemClickListener {
        void onClose();
    }

    private OnCloseListener listener;

    public CountryPickerView(Context context, OnCloseListener listener) {
        super(context);
        this.listener = listener;
        setupViews();
    }

    private void setupViews() {
        // Both gradient colors are -1, which is 0xFFFFFFFF, opaque white. Of the eight radii only
        // the first four are 12dp; in Android's x/y-pair corner order, that rounds the two top
        // corners and leaves the bottom ones square.
        setBackground(UiStyles.createRadiiGradient(new int[] { -1, -1 }, new float[] { ThemeTokens.sizeDp12, ThemeTokens.sizeDp12, ThemeTokens.sizeDp12, ThemeTokens.sizeDp12, 0f, 0f, 0f, 0f }));
        addTitle();
        addCloseButton();
        addCountryList();
    }

    private void addTitle() {
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(R.string.country);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tvTitle.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ThemeTokens.sizeDp24;
        params.topMargin = ThemeTokens.sizeDp24;
        addView(tvTitle, params);
    }

    private void addCloseButton() {
        TextView tvClose = new TextView(getContext());
        // close glyph from the icon font
        tvClose.setTypeface(UiStyles.getIconTypeface());
        tvClose.setText("\uE622");
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tvClose.setTextColor(Color.BLACK);
        tvClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClose();
            }
        });
        FrameLayout.LayoutParams params = new LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
        params.gravity = Gravity.END;
        params.topMargin = ThemeTokens.sizeDp24;
        params.rightMargin = ThemeTokens.sizeDp24;
        addView(tvClose, params);
        // Passes 24dp to ViewUtils.expandTouchArea; the view itself stays 24 by 24dp.
        ViewUtils.expandTouchArea(tvClose, ThemeTokens.sizeDp24);
    }

    private void addCountryList() {
        RecyclerView rcvCountry = new RecyclerView(getContext());
        rcvCountry.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rcvCountry.setHasFixedSize(true);
        rcvCountry.setAdapter(new CountryAdapter(listener));
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The 72dp top margin leaves room for the title and the close button, which both start
        // 24dp from the top.
        params.topMargin = ThemeTokens.sizeDp72;
        addView(rcvCountry, params);
    }
}

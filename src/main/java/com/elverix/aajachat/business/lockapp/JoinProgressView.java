/*
 * Builds the lower half of the join card. It places a loading badge on the left, a bold percent
 * line to its right, and a hint line below that. Both text lines read GroupStatsCache for the
 * bean's group name. The first read creates the random entry and the second reuses it, so the
 * percent and the count stay consistent whenever the view is rebuilt for the same group. Every
 * child is added once, in the constructor, and nothing updates it afterwards.
 */
package com.elverix.aajachat.business.lockapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class JoinProgressView extends FrameLayout {

    public JoinProgressView(Context context, GroupBean groupBean) {
        super(context);
        buildLayout(groupBean);
    }

    /**
     * The children are positioned by explicit margins inside a FrameLayout, not by a linear flow,
     * so the add order only decides drawing order where they overlap.
     */
    private void buildLayout(GroupBean groupBean) {
        addLoadingIndicator();
        addPercentText(groupBean);
        addJoinHint(groupBean);
    }

    /**
     * The badge is a 64x64 dp box with a 16 dp left margin, so it spans 16..80 dp horizontally.
     * Inside it, a vertical stack holds an icon glyph above a small "loading" label, and the stack
     * is centred vertically in the box.
     */
    private void addLoadingIndicator() {
        FrameLayout container = new FrameLayout(getContext());
        container.setBackground(getResources().getDrawable(R.drawable.join_bg));
        LayoutParams params = new LayoutParams(ThemeTokens.sizeDp64, ThemeTokens.sizeDp64);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeTokens.sizeDp16;
        addView(container, params);
        LinearLayout vertical = new LinearLayout(getContext());
        vertical.setOrientation(LinearLayout.VERTICAL);
        LayoutParams verticalParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        verticalParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(vertical, verticalParams);
        TextView spinner = new TextView(getContext());
        // The glyph only renders as an icon with the icon typeface, and it must be set before the
        // text is shown.
        spinner.setTypeface(UiStyles.getIconTypeface());
        spinner.setText("\ue630");
        spinner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        spinner.setTextColor(ThemeTokens.colorTealBlue);
        spinner.setGravity(Gravity.CENTER_HORIZONTAL);
        // Both labels in the stack use MATCH_PARENT width with horizontal centre gravity, so each
        // is centred across the full 64 dp badge.
        vertical.addView(spinner, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // loading
        TextView loading = new TextView(getContext());
        loading.setText(R.string.loading);
        loading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        loading.setTextColor(ThemeTokens.colorTealBlue);
        loading.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        loadingParams.topMargin = ThemeTokens.sizeDp4;
        vertical.addView(loading, loadingParams);
    }

    private void addPercentText(GroupBean groupBean) {
        TextView percentText = new TextView(getContext());
        // The first statsFor call for a name creates the cache entry, so this line fixes the
        // percent shown for that group, for example "57% Complete".
        percentText.setText(GroupStatsCache.statsFor(groupBean.mGroupName).percent + "% Complete");
        percentText.setTypeface(Typeface.DEFAULT_BOLD);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        percentText.setTextColor(Color.BLACK);
        percentText.setGravity(Gravity.CENTER);
        LayoutParams percentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 112 dp left margin clears the badge: 16 dp margin plus 64 dp width ends at 80 dp,
        // which leaves a 32 dp gap before the text.
        percentParams.leftMargin = ThemeTokens.sizeDp112;
        percentParams.topMargin = ThemeTokens.sizeDp24;
        addView(percentText, percentParams);
    }

    private void addJoinHint(GroupBean groupBean) {
        TextView joinHint = new TextView(getContext());
        // The string resource must hold one format placeholder that takes an int. The count comes
        // from the same cache entry as the percent, so an entry with count 42 yields that hint
        // every time the card is rebuilt.
        joinHint.setText(String.format(getResources().getString(R.string.group_full_join_hint), GroupStatsCache.statsFor(groupBean.mGroupName).count));
        joinHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        joinHint.setTextColor(ThemeTokens.colorBlackAlpha30);
        joinHint.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.leftMargin = ThemeTokens.sizeDp112;
        hintParams.rightMargin = ThemeTokens.sizeDp8;
        // The text starts at 54 dp from the top, below the percent line that starts at 24 dp. The
        // 8 dp right margin lets a long hint wrap before the card's edge.
        hintParams.topMargin = ThemeTokens.sizeDp54;
        addView(joinHint, hintParams);
    }
}

/*
 * Stacks a 60 dp title bar above a WebView that fills the remaining height and loads the given URL
 * once, at construction. The title bar overlays a back glyph, which finishes the hosting activity,
 * and a bold, horizontally centered title. The context must be an Activity, because the back
 * handler casts it.
 */
package com.elverix.aajachat.business.setting.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class WebPageView extends LinearLayout {

    public WebPageView(Context context, int titleResId, String url) {
        super(context);
        setup(titleResId, url);
    }

    private void setup(int titleResId, String url) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        addTitleBar(titleResId);
        addWebView(url);
    }

    private void addTitleBar(int titleResId) {
        FrameLayout titleBar = new FrameLayout(getContext());
        TextView backButton = new TextView(getContext());
        backButton.setTypeface(UiStyles.getIconTypeface());
        backButton.setText("\ue625");
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        backButton.setTextColor(Color.BLACK);
        backButton.setGravity(Gravity.CENTER);
        // The 32 dp square back button sits 16 dp from the left and is vertically centered; the
        // title shares the same frame and is centered independently of it.
        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(ThemeTokens.sizeDp32, ThemeTokens.sizeDp32);
        backLp.leftMargin = ThemeTokens.sizeDp16;
        backLp.gravity = Gravity.CENTER_VERTICAL;
        titleBar.addView(backButton, backLp);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

        TextView title = new TextView(getContext());
        title.setText(titleResId);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Horizontal centering is measured across the whole bar, so a long title can run under the
        // back button.
        titleLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleBar.addView(title, titleLp);

        addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
    }

    private void addWebView(String url) {
        WebView webView = new WebView(getContext());
        WebSettings webSettings = webView.getSettings();
        // Zoom is allowed, and wide viewport with overview mode opens the page zoomed out to fit
        // its width; SINGLE_COLUMN reflows text into one column.
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // A transparent background lets this layout's white background show until the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(url);
        // Matching parent height in this vertical layout gives the WebView all the space left
        // below the title bar.
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}

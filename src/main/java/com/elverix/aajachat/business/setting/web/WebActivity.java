/*
 * Reads a title string resource id and a URL from the launching intent and shows them in a
 * WebPageView. If either extra is missing or invalid, creation throws, so callers must supply
 * both.
 */
package com.elverix.aajachat.business.setting.web;

import android.os.Bundle;
import android.text.TextUtils;

import com.elverix.aajachat.base.BaseActivity;

public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebPageView view = new WebPageView(this, getTitleResId(), getUrl());
        setContentView(view);
    }

    private int getTitleResId() {
        int id = getIntent().getIntExtra("web_title_res_id", -1);
        // The -1 default makes a missing extra fail this check, and so does any negative id.
        if (id < 0) {
            throw new RuntimeException("title red id invalid");
        }
        return id;
    }

    private String getUrl() {
        String url = getIntent().getStringExtra("web_url");
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("url invalid");
        }
        return url;
    }
}

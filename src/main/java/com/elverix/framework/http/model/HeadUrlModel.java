package com.elverix.framework.http.model;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Glide model for an http(s) image url, such as an avatar or a media cover.
 */
public class HeadUrlModel extends GlideUrl {

    public HeadUrlModel(String url) {
        // GlideUrl refuses an empty url: a user or group with no picture yet keeps its placeholder.
        super(TextUtils.isEmpty(url) ? "about:blank" : url);
    }
}

package com.elverix.framework.http.model;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Glide model for an http(s) image url, such as an avatar or a media cover.
 */
public class HeadUrlModel extends GlideUrl {

    public HeadUrlModel(String url) {
        super(url);
    }
}

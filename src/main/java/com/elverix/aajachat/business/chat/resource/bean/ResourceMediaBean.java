/*
 * One shared image or video as read from JSON. mTimeStamp is used as epoch milliseconds when
 * grouping by day, and the URLs and dimensions are passed to the preview screens.
 */
package com.elverix.aajachat.business.chat.resource.bean;

import android.support.annotation.Keep;

import com.elverix.framework.utils.json.JsonField;

@Keep
public class ResourceMediaBean extends ResourceBaseBean {

    @JsonField(name = "media_url")
    public String mFileUrl;

    @JsonField(name = "ts")
    public long mTimeStamp;

    @JsonField(name = "thumbnail_url")
    public String mThumbnail;

    @JsonField(name = "width")
    public int mWidth;

    @JsonField(name = "height")
    public int mHeight;
}

/*
 * Video media record that adds the duration shown on the cell. mSize and mDegree carry no
 * JsonField name, and toString prints only the duration, size, file URL and dimensions.
 */
package com.elverix.aajachat.business.chat.resource.bean;

import android.support.annotation.Keep;

import com.elverix.framework.utils.json.JsonField;

@Keep
public class ResourceVideoBean extends ResourceMediaBean {

    @JsonField(name = "duration")
    public long mDuration;

    public long mSize;

    public int  mDegree;

    @Override
    public String toString() {
        return "ResourceVideoBean{" + "mDuration=" + mDuration + ", mSize=" + mSize + ", mFileUrl='" + mFileUrl + '\'' + ", mWidth=" + mWidth + ", mHeight=" + mHeight + '}';
    }
}

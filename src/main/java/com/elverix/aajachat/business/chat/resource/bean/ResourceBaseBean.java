/*
 * Base of all grid items. mType, read from JSON media_type and defaulting to -1, picks the
 * adapter's view type.
 */
package com.elverix.aajachat.business.chat.resource.bean;

import android.support.annotation.Keep;

import com.elverix.framework.utils.json.JsonField;

import java.io.Serializable;

@Keep
public class ResourceBaseBean implements Serializable {

    @JsonField(name = "media_type")
    public int mType = -1;
}

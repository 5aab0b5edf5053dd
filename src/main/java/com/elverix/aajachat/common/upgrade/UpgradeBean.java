/*
 * Holds the parsed upgrade response. Each field maps to the JSON key named in its JsonField
 * annotation, and @Keep stops code shrinking from removing or renaming it.
 */
package com.elverix.aajachat.common.upgrade;

import android.support.annotation.Keep;

import com.elverix.framework.utils.json.JsonField;

@Keep
public class UpgradeBean {

    @JsonField(name = "version")
    String mVersion;

    @JsonField(name = "app")
    String mApp;

    @JsonField(name = "package_size")
    double mPackageSize;

    @JsonField(name = "desc")
    String mDesc;

    @JsonField(name = "frequency")
    int mFrequency;

    @JsonField(name = "app_link")
    String mAppLink;
}

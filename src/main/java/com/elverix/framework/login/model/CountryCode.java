/*
 * Immutable, serializable value for one country entry: flag drawable, display name, code, dial
 * code, maximum phone length and a featured flag. Being Serializable lets it travel as an Intent
 * extra between screens.
 */
package com.elverix.framework.login.model;

import android.text.TextUtils;

import java.io.Serializable;

public final class CountryCode implements Serializable {

    private final int flagResId;

    private final String name;

    private final String code;

    private final int dialCode;

    private final int maxLength;

    private final boolean featured;

    public CountryCode(int flagResId, String name, String code, int dialCode, int maxLength, boolean featured) {
        this.flagResId = flagResId;
        this.name = name;
        this.code = code;
        this.dialCode = dialCode;
        this.maxLength = maxLength;
        this.featured = featured;
    }

    public int getFlagResId() {
        return flagResId;
    }

    public String getName() {
        return name;
    }

    public int getDialCode() {
        return dialCode;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Equality compares only name, dial code and maximum length, ignoring flag, code and featured;
     * hashCode uses the name alone, which stays consistent because equal objects share a name.
     * List indexOf and the presenter's same-country check both depend on this.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CountryCode)) {
            return false;
        }
        CountryCode other = (CountryCode) obj;
        return TextUtils.equals(other.name, name) &&
                other.dialCode == dialCode &&
                other.maxLength == maxLength;
    }
}

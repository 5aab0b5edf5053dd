/*
 * Sets China's CountryInfo fields. Its validator accepts exactly 11 characters, and
 * TextUtils.isEmpty makes a null or empty number fail rather than throw.
 */
package com.elverix.aajachat.common.country;

import android.text.TextUtils;

import com.elverix.aajachat.R;

public class ChinaCountry extends CountryInfo {

    public ChinaCountry() {
        name = "China";
        dialCode = "+86";
        flagResId = R.drawable.china;
        validator = new CountryValidator() {
            @Override
            public boolean isValid(String phoneNumber) {
                return !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11;
            }
        };
    }
}

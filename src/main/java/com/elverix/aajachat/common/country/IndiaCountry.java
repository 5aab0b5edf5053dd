/*
 * Sets India's CountryInfo fields. The validator accepts exactly ten characters, and
 * TextUtils.isEmpty makes a null or empty number fail instead of throwing.
 */
package com.elverix.aajachat.common.country;

import android.text.TextUtils;

import com.elverix.aajachat.R;

public class IndiaCountry extends CountryInfo {

    public IndiaCountry() {
        name = "India";
        dialCode = "+91";
        flagResId = R.drawable.india;
        validator = new CountryValidator() {
            @Override
            public boolean isValid(String phoneNumber) {
                return !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 10;
            }
        };
    }
}

/*
 * Sets Vietnam's CountryInfo fields. The validator passes numbers of ten or eleven characters and
 * throws on a null number.
 */
package com.elverix.aajachat.common.country;

import com.elverix.aajachat.R;

public class VietnamCountry extends CountryInfo {

    public VietnamCountry() {
        dialCode = "+84";
        name = "Vietnam";
        flagResId = R.drawable.vietnam;
        validator = new CountryValidator() {
            @Override
            public boolean isValid(String phoneNumber) {
                return phoneNumber.length() == 10 || phoneNumber.length() == 11;
            }
        };
    }
}

/*
 * Sets Thailand's CountryInfo fields. The validator accepts any string of exactly nine characters
 * and throws on a null number.
 */
package com.elverix.aajachat.common.country;

import com.elverix.aajachat.R;

public class ThailandCountry extends CountryInfo {

    public ThailandCountry() {
        dialCode = "+66";
        name = "Thailand";
        flagResId = R.drawable.thailand;
        validator = new CountryValidator() {
            @Override
            public boolean isValid(String phoneNumber) {
                return phoneNumber.length() == 9;
            }
        };
    }
}

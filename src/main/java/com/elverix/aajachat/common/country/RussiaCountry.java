/*
 * Sets Russia's CountryInfo fields. The validator checks only for exactly ten characters, so a
 * null number throws.
 */
package com.elverix.aajachat.common.country;

import com.elverix.aajachat.R;

public class RussiaCountry extends CountryInfo {

    public RussiaCountry() {
        dialCode = "+7";
        name = "Russia";
        flagResId = R.drawable.russia;
        validator = new CountryValidator() {
            @Override
            public boolean isValid(String phoneNumber) {
                return phoneNumber.length() == 10;
            }
        };
    }
}

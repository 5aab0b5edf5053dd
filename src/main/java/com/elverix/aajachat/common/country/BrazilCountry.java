/*
 * Fills the shared CountryInfo fields for Brazil and sets a validator that checks only length:
 * exactly nine characters pass, and a null number throws.
 */
package com.elverix.aajachat.common.country;

import com.elverix.aajachat.R;

public class BrazilCountry extends CountryInfo {

    public BrazilCountry() {
        dialCode = "+55";
        name = "Brazil";
        flagResId = R.drawable.brazil;
        validator = new CountryValidator() {
            @Override
            public boolean isValid(String phoneNumber) {
                return phoneNumber.length() == 9;
            }
        };
    }
}

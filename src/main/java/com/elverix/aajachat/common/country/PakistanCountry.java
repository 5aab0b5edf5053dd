/*
 * Sets Pakistan's CountryInfo fields. The validator checks only that the number has exactly eleven
 * characters, so a null number throws.
 */
package com.elverix.aajachat.common.country;

import com.elverix.aajachat.R;

public class PakistanCountry extends CountryInfo {

    public PakistanCountry() {
        dialCode = "+92";
        name = "Pakistan";
        flagResId = R.drawable.pakistan;
        validator = new CountryValidator() {
            @Override
            public boolean isValid(String phoneNumber) {
                return phoneNumber.length() == 11;
            }
        };
    }
}

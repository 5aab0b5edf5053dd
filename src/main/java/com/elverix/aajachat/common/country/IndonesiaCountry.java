/*
 * Sets Indonesia's CountryInfo fields. Its validator passes numbers of eight or nine characters,
 * does not check that they are digits, and throws on a null number.
 */
package com.elverix.aajachat.common.country;

import com.elverix.aajachat.R;

public class IndonesiaCountry extends CountryInfo {

    public IndonesiaCountry() {
        dialCode = "+62";
        name = "Indonesia";
        flagResId = R.drawable.indonesia;
        validator = new CountryValidator() {
            @Override
            public boolean isValid(String phoneNumber) {
                return phoneNumber.length() == 8 || phoneNumber.length() == 9;
            }
        };
    }
}

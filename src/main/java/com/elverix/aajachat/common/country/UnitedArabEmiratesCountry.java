/*
 * Sets the CountryInfo fields for the United Arab Emirates, with a validator that looks only at
 * the character count, not at whether the characters are digits.
 */
package com.elverix.aajachat.common.country;

import com.elverix.aajachat.R;

public class UnitedArabEmiratesCountry extends CountryInfo {

    public UnitedArabEmiratesCountry() {
        dialCode = "+971";
        name = "United Arab Emirates";
        flagResId = R.drawable.unitedarabemirates;
        validator = new CountryValidator() {
            @Override
            public boolean isValid(String phoneNumber) {
                // Accepts 7 characters, or 9 for mobile numbers. A null number throws.
                return phoneNumber.length() == 7 || phoneNumber.length() == 9;
            }
        };
    }
}

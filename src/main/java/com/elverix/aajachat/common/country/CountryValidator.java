/*
 * A single check that decides whether a phone number string suits one country.
 */
package com.elverix.aajachat.common.country;

public interface CountryValidator {
    boolean isValid(String phoneNumber);
}

/*
 * Public fields for a country's name, dial code, flag drawable and validator, which each subclass
 * constructor fills in.
 */
package com.elverix.aajachat.common.country;

public class CountryInfo {

    public String name;
    public String dialCode;
    public int flagResId;
    public CountryValidator validator;

}

/*
 * Holds one country row's flag drawable resource and its display name.
 */
package com.elverix.aajachat.business.country;

class CountryItem {
    int iconRes;
    String name;
    CountryItem(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }
}

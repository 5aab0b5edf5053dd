/*
 * Subclass whose constructor sets the inherited type tag to 0.
 */
package com.elverix.aajachat.business.search.type;

public class SearchTypeUser extends SearchType {

    public SearchTypeUser() {
        this.type = 0;
    }
}

/*
 * Subclass whose constructor sets the inherited type tag to 1.
 */
package com.elverix.aajachat.business.search.type;

public class SearchTypeGroup extends SearchType {

    public SearchTypeGroup() {
        this.type = 1;
    }
}

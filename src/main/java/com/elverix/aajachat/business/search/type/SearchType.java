/*
 * Holds an integer type tag that subclasses overwrite in their constructors; -1 means none was
 * set.
 */
package com.elverix.aajachat.business.search.type;

public class SearchType {

    public int type = -1;


}

/*
 * Indexed read access to items by position, plus their count.
 */
package com.elverix.aajachat.common.paging;

public interface DataSource<T> {

    T getItem(int position);

    int getCount();

}

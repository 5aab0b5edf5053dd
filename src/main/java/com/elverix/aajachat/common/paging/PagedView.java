/*
 * Callbacks that a paged list view receives: replace items, append items, refresh, and show error
 * text.
 */
package com.elverix.aajachat.common.paging;

import java.util.List;

public interface PagedView<T> {

    void refresh();

    void showError(String msg);

    void setItems(List<T> items);

    void appendItems(List<T> items);

}

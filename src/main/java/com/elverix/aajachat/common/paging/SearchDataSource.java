package com.elverix.aajachat.common.paging;

import com.elverix.framework.http.param.BaseParams;

import java.util.List;

/**
 * Extends the raw DataSource, so getItem() returns Object here, not T.
 */
public interface SearchDataSource<T> extends DataSource {

    List<T> searchItems(String keyword);

    BaseParams getRefresher();

    String getEmptyHint();
    String getErrorHint();
}

/*
 * Extends DataSource with what a search request needs: a URL, request params, a cache path, and
 * parsing of a response string into items.
 */
package com.elverix.aajachat.common.paging;

import com.elverix.framework.http.param.BaseParams;

import java.util.List;

public interface SearchDataSource<T> extends DataSource {

    List<T> parseResponse(String data);

    BaseParams buildRequest();

    String getUrl();
    String getCachePath();
}

/*
 * Callbacks for one list load: its start, its failure and its result.
 */
package com.elverix.aajachat.common.paging2;

import java.util.List;

public interface PresenterCallback<T> {

    void onRequest();

    void onError(String error);

    void onSuccess(List<T> list);

}

/*
 * Handles callbacks for further pages: a request starts the view's load-more indicator, and any
 * reply stops it. A successful list is handed to view.setItems with false. In either case the
 * router stays in this state.
 */
package com.elverix.aajachat.common.paging2;

import com.elverix.aajachat.common.paging2.widget.ListLoader;

import java.util.List;

public class NextPagePresenter<T> extends BasePresenter {

    NextPagePresenter(ListLoader view, PresenterRouter router) {
        super(view, router);
    }

    @Override
    public void onRequest() {
        view.startLoadMoreWatch();
    }

    @Override
    public void onSuccess(List list) {
        view.stopLoadMoreWatch();
        view.setItems(list, false);
        router.setState(router.getNextPagePresenter());
    }

    @Override
    public void onError(String error) {
        view.stopLoadMoreWatch();
        router.setState(router.getNextPagePresenter());
    }

}

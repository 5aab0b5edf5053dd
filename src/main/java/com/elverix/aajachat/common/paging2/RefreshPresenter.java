/*
 * Handles callbacks for a pull-to-refresh load. A request turns the view's refresh state on, a
 * result replaces the items with setItems(list, true), and an error turns the refresh state off.
 * Afterwards the router moves to the next-page state, or back to the first-page state when a
 * result is empty or an error leaves the view empty.
 */
package com.elverix.aajachat.common.paging2;

import com.elverix.aajachat.common.paging2.widget.ListLoader;

import java.util.List;

public class RefreshPresenter extends BasePresenter {

    public RefreshPresenter(ListLoader view, PresenterRouter router) {
        super(view, router);
    }

    @Override
    public void onRequest() {
        view.setRefreshState(true);
    }

    @Override
    public void onSuccess(List list) {
        router.setState(router.getNextPagePresenter());

        // A null result keeps the next-page state and leaves the view unchanged.
        if(list != null) {
            view.setItems(list, true);

            if(list.isEmpty()) {
                router.setState(router.getFirstPagePresenter());
                view.showEmpty();
            }
        }
    }

    @Override
    public void onError(String error) {
        view.setRefreshState(false);
        router.setState(view.isEmpty() ?
                router.getFirstPagePresenter():
                router.getNextPagePresenter());
    }

}

/*
 * Handles callbacks while nothing has been loaded yet. A request shows the loading state, and a
 * failure or empty result shows the error or empty state and keeps the router here. A non-empty
 * result moves the router to the next-page state and passes the list on.
 */
package com.elverix.aajachat.common.paging2;

import com.elverix.aajachat.common.paging2.widget.ListLoader;

import java.util.List;

public class FirstPagePresenter extends BasePresenter {

    public FirstPagePresenter(ListLoader view, PresenterRouter router) {
        super(view, router);
    }

    @Override
    public void onRequest() {
        view.showLoading();
    }

    @Override
    public void onSuccess(List list) {
        if(list == null || list.isEmpty()) {
            view.showEmpty();
            router.setState(router.getFirstPagePresenter());
        } else {
            router.setState(router.getNextPagePresenter());
            // The list is forwarded through the router after the state change, so
            // NextPagePresenter is the one that puts these items into the view.
            router.onSuccess(list);
        }
    }

    @Override
    public void onError(String error) {
        view.showError();
        router.setState(router.getFirstPagePresenter());
    }

}

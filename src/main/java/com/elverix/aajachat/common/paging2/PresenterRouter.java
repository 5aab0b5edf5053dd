/*
 * Works as a state machine for list loading: it owns the three presenters and forwards each
 * callback to the current one. It starts in the first-page state. The presenters then move it
 * between the first-page, next-page and refresh states by calling setState with one of the
 * getters. As a result, the same router callbacks lead to different view updates as loading goes
 * on.
 */
package com.elverix.aajachat.common.paging2;

import com.elverix.aajachat.common.paging2.widget.ListLoader;

import java.util.List;

public class PresenterRouter implements PresenterCallback {

    private PresenterCallback firstPage;

    private PresenterCallback nextPage;

    private PresenterCallback refreshPage;

    private PresenterCallback current;

    public PresenterRouter(ListLoader view) {
        // Each presenter gets this router, so it can switch the state and, as FirstPagePresenter
        // does, pass a list on.
        firstPage = new FirstPagePresenter(view, this);
        nextPage = new NextPagePresenter<>(view, this);
        refreshPage = new RefreshPresenter(view, this);

        current = firstPage;
    }

    @Override
    public void onRequest() {
        current.onRequest();
    }

    @Override
    public void onSuccess(List list) {
        current.onSuccess(list);
    }

    @Override
    public void onError(String error) {
        current.onError(error);
    }

    public void setState(PresenterCallback callback) {
        current = callback;
    }

    public PresenterCallback getFirstPagePresenter() {
        return firstPage;
    }

    public PresenterCallback getNextPagePresenter() {
        return nextPage;
    }

    public PresenterCallback getRefreshPresenter() {
        return refreshPage;
    }

}

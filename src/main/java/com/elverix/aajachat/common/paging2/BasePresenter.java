/*
 * Base class for the paging presenters: it holds the list view they update and the router whose
 * state they switch.
 */
package com.elverix.aajachat.common.paging2;

import com.elverix.aajachat.common.paging2.widget.ListLoader;

public abstract class BasePresenter<T> implements PresenterCallback {

    protected ListLoader view;

    protected PresenterRouter router;

    public BasePresenter(ListLoader<T> view, PresenterRouter router) {
        this.view = view;
        this.router = router;
    }

}

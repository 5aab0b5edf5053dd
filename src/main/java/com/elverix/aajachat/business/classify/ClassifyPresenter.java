/*
 * Wires up the category screen: a GroupListRequest fetches pages, a ClassifyAdapter reads from it,
 * and a ClassifyLayout shows the rows. This presenter serves as the request's PagedView and as the
 * layout's RetryCallback. It relays PagedView results to a PresenterRouter built over the layout's
 * container, which moves between first-page and refresh states. setupContent must run before any
 * result arrives, because feedContainer is created there.
 */
package com.elverix.aajachat.business.classify;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.paging.PagedView;
import com.elverix.aajachat.common.paging.RetryCallback;
import com.elverix.aajachat.common.paging2.PresenterRouter;

import java.util.List;

class ClassifyPresenter extends BasePresenter implements PagedView, RetryCallback {

    private ClassifyLayout layout;
    private GroupListRequest dataSource;
    private PresenterRouter feedContainer;

    ClassifyPresenter(Context context, String categoryName, String categoryId) {
        super(context);
        dataSource = new GroupListRequest(categoryName, categoryId, this);
        final ClassifyAdapter adapter = new ClassifyAdapter(dataSource);
        layout = new ClassifyLayout(context, categoryName, adapter, this);
    }

    @Override
    public void setupContent() {
        feedContainer = new PresenterRouter(layout.getFeedMultiContainer());
        feedContainer.setState(feedContainer.getFirstPagePresenter());
        // The cancel flag that release sets is cleared first, then loading starts from the cache.
        dataSource.setCancelled(false);
        dataSource.loadCache();
    }

    @Override
    public void release() {
        dataSource.setCancelled(true);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public View getContentView() {
        return layout;
    }

    @Override
    public void refresh() {
        feedContainer.onRequest();
    }

    @Override
    public void setItems(List items) {
        feedContainer.onSuccess(items);
    }

    @Override
    public void showError(String msg) {
        feedContainer.onError(msg);
    }

    @Override
    public void appendItems(List items) {
        // An empty page skips the router. A non-empty one is delivered and moves the router to its
        // refresh state, and in either case the next page is requested right away.
        if (!items.isEmpty()) {
            feedContainer.onSuccess(items);
            feedContainer.setState(feedContainer.getRefreshPresenter());
        }
        dataSource.loadNextPage();
    }

    @Override
    public void onRetry() {
        dataSource.loadNextPage();
    }

}

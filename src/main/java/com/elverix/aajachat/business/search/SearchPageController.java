/*
 * Presenter for the search page that connects SearchLayout and SearchRequest. Words searched from
 * the bar go to the request, and its results or errors come back here to update the list and
 * scroll it to the top. start and destroy switch the request's destroyed flag, which gates its
 * callbacks.
 */
package com.elverix.aajachat.business.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.search.type.SearchType;
import com.elverix.aajachat.common.analytics.EventReporter;

import java.util.List;

/**
 * SearchPageController is presenter that displays search page.
 */
class SearchPageController extends BasePresenter implements SearchRequest.ResultCallback,
        SearchBar.SearchBarListener {
    private SearchLayout layout;
    private SearchRequest presenter = new SearchRequest(this);

    SearchPageController(Context context) {
        super(context);
        layout = new SearchLayout(context, this);
    }

    @Override
    public void start() {
        presenter.setDestroyed(false);
    }

    @Override
    public void resume() {
        // This event is reported on every resume, not only the first time the page is shown.
        EventReporter.searchShow();
    }

    @Override
    public void destroy() {
        presenter.setDestroyed(true);
    }

    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void onResults(List<SearchType> results) {
        EventReporter.searchResult();
        // The results replace the whole list, and the view then jumps to the first row, so each
        // new search starts at the top.
        layout.setResults(results);
        layout.scrollToTop();
    }

    @Override
    public void onError(String message) {
        layout.scrollToTop();
        ToastManager.showShort(context, message);
    }

    @Override
    public void onBack() {
        ((Activity) context).finish();
    }

    @Override
    public void onSearch(String words) {
        presenter.search(words);
    }
}

/*
 * Presents one home tab as a group list. It owns a GroupListLoader that reports back through the
 * PagedView callbacks here, and a GroupListContainer whose pull-to-refresh and retry actions come
 * back through LoadListener. The callbacks forward results to a PresenterRouter and switch its
 * state between the first-page and refresh presenters. onCreate and onDestroy only toggle the
 * loader's cancelled flag.
 */
package com.elverix.aajachat.business.main.home.grouplist;

import android.content.Context;
import android.view.View;

import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.paging2.PresenterRouter;
import com.elverix.aajachat.common.paging2.widget.ListLoader;
import com.elverix.aajachat.common.paging.PagedView;

import java.util.List;

public class GroupListPage extends BasePresenter implements GroupListContainer.LoadListener, PagedView {

    private GroupListLoader loader;
    private GroupListContainer listView;
    private PresenterRouter presenter;

    public GroupListPage(Context context, String label) {
        super(context);
        loader = new GroupListLoader(this, label);
        listView = new GroupListContainer(context, new GroupListAdapter(loader), this);
    }

    @Override
    public void onCreate() {
        loader.setCancelled(false);
    }

    @Override
    public void onDestroy() {
        loader.setCancelled(true);
    }

    @Override
    public void onShow() {
        // 页面初次显示时加载数据
        if (presenter == null) {
            // Built on first show only, so data loads lazily; the PagedView callbacks below
            // dereference it and rely on this having run. The cast relies on the container being a
            // ListLoader.
            presenter = new PresenterRouter((ListLoader) getView());
            presenter.setState(presenter.getFirstPagePresenter());
            loader.loadCache();
        }
    }

    @Override
    public View getView() {
        return listView;
    }

    @Override
    public void refresh() {
        presenter.onRequest();
    }

    @Override
    public void setItems(List items) {
        presenter.onSuccess(items);
    }

    @Override
    public void showError(String msg) {
        presenter.onError(msg);
    }

    @Override
    public void appendItems(List items) {
        // An empty page leaves the router state untouched but still asks the loader for the next
        // page.
        if (!items.isEmpty()) {
            presenter.onSuccess(items);
            presenter.setState(presenter.getRefreshPresenter());
        }
        loader.loadNextPage();
    }

    @Override
    public void onPullToRefresh() {
        presenter.setState(presenter.getRefreshPresenter());
        loader.refresh();
        EventReporter.homeUpdate();
    }

    @Override
    public void retry() {
        loader.loadNextPage();
    }
}

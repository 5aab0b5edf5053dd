/*
 * Presenter for one tab's group list that ties a GroupListLoader, a GroupListAdapter and a
 * GroupListContent together, acting as data source, view callback and retry handler for them. The
 * PresenterRouter that drives the list's state is created on the first resume, which also loads
 * the list from cache. start clears the loader's cancelled flag and destroy sets it. Loader
 * results pass through refresh, setItems, appendItems and showError into the router. Saved or
 * modified groups update the loader's items and push the whole list back to the router.
 */
package com.elverix.aajachat.business.mygroup.list;

import android.content.Context;
import android.view.View;

import com.uc.videomaker.widget.toast.ToastManager;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.paging.RetryCallback;
import com.elverix.aajachat.common.paging2.PresenterRouter;
import com.elverix.aajachat.common.paging2.widget.ListLoader;

import java.util.List;

public class GroupListPage extends BasePresenter implements GroupListAdapter.GroupClickListener,
        GroupListLoader.GroupSaveCallback, RetryCallback {

    private GroupListContent content;
    private PresenterRouter listView;
    private GroupListLoader loader;
    private GroupListAdapter adapter;

    public GroupListPage(Context context, String type) {
        super(context);
        this.loader = new GroupListLoader(type, this);
        this.adapter = new GroupListAdapter(this);
        this.content = new GroupListContent(context, adapter, this);
    }

    @Override
    public void start() {
        loader.setCancelled(false);
    }

    @Override
    public void resume() {
        if (listView == null) {
            // The router is built once; later resumes skip this block, so the cache is loaded only
            // on the first resume.
            listView = new PresenterRouter((ListLoader) getView());
            listView.setState(listView.getFirstPagePresenter());
            loader.loadCache();
        }
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void destroy() {
        loader.setCancelled(true);
    }

    @Override
    public View getView() {
        return content;
    }

    // ---------------- subscribe data loading progress ----------------
    @Override
    public void refresh() {
        // The loader callbacks use listView, so they rely on resume having created the router
        // before the loader reports.
        listView.onRequest();
    }

    @Override
    public void setItems(List items) {
        listView.onSuccess(items);
    }

    @Override
    public void showError(String errorMessage) {
        listView.onError(errorMessage);
    }

    @Override
    public void appendItems(List items) {
        // An empty page leaves the router alone, but the next page is requested on every call.
        if (!items.isEmpty()) {
            listView.onSuccess(items);
            listView.setState(listView.getRefreshPresenter());
        }

        loader.loadNextPage();
    }

    @Override
    public void onRetry() {
        loader.loadNextPage();
    }

    // --------------- Subscribe user operation ----------------
    public void saveGroup(GroupBean groupBean) {
        // true means a new group was appended and false means one with the same chat id was
        // replaced.
        boolean isCreate = loader.upsertGroup(groupBean);
        // A tab not shown yet has no router; its first resume loads the list with the group.
        if (listView != null) {
            listView.setState(listView.getRefreshPresenter());
            listView.onSuccess(loader.getItems());
        }
        ToastManager.showShortRes(context, isCreate ? R.string.create_group_success : R.string.modify_group_success);
    }

    // ----------- Subscribe group click --------------
    @Override
    public void onGroupClick(GroupBean groupBean) {
        // The loader sends a modify request; its result comes back through onGroupModified or
        // showModifyError.
        loader.modifyGroup(groupBean);
    }

    @Override
    public int getCount() {
        return loader.getCount();
    }

    @Override
    public GroupBean getItem(int position) {
        return loader.getItem(position);
    }

    // ---------- Subscribe modification group ------------
    @Override
    public void onGroupModified() {
        // By now the loader's items no longer hold the modified group, so the redraw shows the
        // list without it.
        listView.setState(listView.getRefreshPresenter());
        listView.onSuccess(loader.getItems());
    }

    @Override
    public void showModifyError(String msg) {
        ToastManager.showShort(context, msg);
    }
}

/*
 * Wraps a group list in a RefreshLoadLayout that registers this object as its own state view
 * factory, state view binder and swipe refresh listener. The factory methods create the loading
 * footer, error, empty and content views. The content view is a vertical RecyclerView that uses
 * the adapter passed in. User actions are handed to the LoadListener: pulling down calls
 * onPullToRefresh and the error view's retry button calls retry.
 */
package com.elverix.aajachat.business.main.home.grouplist;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elverix.aajachat.common.paging2.widget.RefreshLoadLayout;
import com.elverix.aajachat.common.paging2.widget.StateViewBinder;
import com.elverix.aajachat.common.paging2.widget.StateViewFactory;
import com.elverix.aajachat.common.ui.EmptyView;
import com.elverix.aajachat.common.ui.ErrorView2;
import com.elverix.aajachat.common.ui.LoadingFooterView;

public class GroupListContainer extends RefreshLoadLayout implements SwipeRefreshLayout.OnRefreshListener, StateViewBinder, StateViewFactory {
    /**
     * Implemented by the owner of the list to start loads in response to user actions.
     */
    public interface LoadListener {
        void retry();

        void onPullToRefresh();
    }

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private LoadListener listener;

    public GroupListContainer(Context context, RecyclerView.Adapter adapter, LoadListener listener) {
        super(context);
        this.listener = listener;
        // Both fields are set before initListeners registers this object, so createContentView and
        // the callbacks find them assigned.
        this.adapter = adapter;
        initListeners();
    }

    public View getRecyclerView() {
        // Null until the layout has asked for the content view.
        return recyclerView;
    }

    private void initListeners() {
        setContentCreator(this);
        setContentConfig(this);
        setOnRefreshListener(this);
    }


    // 下拉刷新
    @Override
    public void onRefresh() {
        listener.onPullToRefresh();
    }

    //StateViewBinder
    @Override
    public void bindEmptyView(View view) {

    }

    @Override
    public void bindErrorView(View view) {
        // The cast relies on the view coming from createErrorView, which always returns an
        // ErrorView2.
        ErrorView2 errorView = (ErrorView2) view;
        errorView.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.retry();
            }
        });
    }

    @Override
    public void bindLoadingView(View view) {

    }

    @Override
    public void bindContentView(View view) {

    }

    //StateViewFactory
    @Override
    public View createLoadingView() {
        return new LoadingFooterView(getContext());
    }

    @Override
    public View createErrorView() {
        return new ErrorView2(getContext());
    }

    @Override
    public View createEmptyView() {
        return new EmptyView(getContext());
    }

    @Override
    public View createContentView() {
        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Item prefetch is turned off on the layout manager, and fixed size tells RecyclerView
        // that adapter changes do not alter its own size.
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}

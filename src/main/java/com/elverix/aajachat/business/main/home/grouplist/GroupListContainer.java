package com.elverix.aajachat.business.main.home.grouplist;

import android.content.Context;
import android.support.v4.widget.n;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elverix.aajachat.common.paging2.widget.RefreshLoadLayout;
import com.elverix.aajachat.common.paging2.widget.StateViewBinder;
import com.elverix.aajachat.common.paging2.widget.StateViewFactory;
import com.elverix.aajachat.common.ui.EmptyStateView;
import com.elverix.aajachat.common.ui.ErrorStateView;
import com.elverix.aajachat.common.ui.LoadingStateView;

public class GroupListContainer extends RefreshLoadLayout implements n.b, StateViewBinder, StateViewFactory {
    public interface LoadListener {
        void retry();

        void onPullToRefresh();
    }

    private RecyclerView.a adapter;
    private RecyclerView recyclerView;
    private LoadListener listener;

    public GroupListContainer(Context context, RecyclerView.a adapter, LoadListener listener) {
        super(context);
        this.listener = listener;
        this.adapter = adapter;
        // Called after adapter and listener are assigned, so any callback it triggers already sees
        // both.
        initListeners();
    }

    /**
     * Null until createContentView has run; each call there replaces it.
     */
    public View getRecyclerView() {
        return recyclerView;
    }

    private void initListeners() {
        // This class supplies both the state views (as factory) and their wiring (as binder), and
        // it receives pull-to-refresh itself.
        setContentCreator(this);
        setContentConfig(this);
        setOnRefreshListener(this);
    }


    // 下拉刷新
    @Override
    public void a() {
        listener.onPullToRefresh();
    }

    //StateViewBinder
    @Override
    public void bindLoadingView(View view) {

    }

    @Override
    public void bindErrorView(View view) {
        // The cast relies on the view coming from createErrorView, which always returns an
        // ErrorStateView.
        ErrorStateView errorView = (ErrorStateView) view;
        errorView.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes to the listener; GroupListPage answers with loadNextPage.
                listener.retry();
            }
        });
    }

    @Override
    public void bindEmptyView(View view) {

    }

    @Override
    public void bindContentView(View view) {

    }

    //StateViewFactory
    @Override
    public View createLoadingView() {
        return new LoadingStateView(getContext());
    }

    @Override
    public View createErrorView() {
        return new ErrorStateView(getContext());
    }

    @Override
    public View createEmptyView() {
        return new EmptyStateView(getContext());
    }

    @Override
    public View createContentView() {
        // A new RecyclerView is built on every call, each bound to the same adapter.
        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.c(false);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that adapter changes never resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}

/*
 * State layout for one group list that supplies its own state views: it registers itself both as
 * the factory that creates the empty, error, loading and content views and as the binder that
 * wires them. Only the error view is wired, with a retry click passed to the RetryCallback. The
 * content view is a vertical RecyclerView over the adapter it was given.
 */
package com.elverix.aajachat.business.mygroup.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elverix.aajachat.common.paging.RetryCallback;
import com.elverix.aajachat.common.paging2.widget.ContentStateLayout;
import com.elverix.aajachat.common.paging2.widget.StateViewBinder;
import com.elverix.aajachat.common.paging2.widget.StateViewFactory;
import com.elverix.aajachat.common.ui.ErrorView2;
import com.elverix.aajachat.common.ui.LoadingFooterView;

public class GroupListContent extends ContentStateLayout implements StateViewBinder, StateViewFactory {

    private RecyclerView.Adapter adapter;
    private RetryCallback callback;

    public GroupListContent(Context context, RecyclerView.Adapter adapter, RetryCallback callback) {
        super(context);
        this.adapter = adapter;
        this.callback = callback;
        initConfig();
    }

    private void initConfig() {
        // Called from the constructor only after adapter and callback are set, because the create
        // and bind methods use them.
        setContentCreator(this);
        setContentConfig(this);
    }

    @Override
    public void bindEmptyView(View contentView) {
        // Do nothing
    }

    @Override
    public void bindErrorView(View contentView) {
        ((ErrorView2) contentView).setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRetry();
            }
        });
    }

    @Override
    public void bindLoadingView(View contentView) {
        // Do nothing
    }

    @Override
    public void bindContentView(View contentView) {
        // Do nothing
    }

    @Override
    public View createEmptyView() {
        return new EmptyGroupView(getContext());
    }

    @Override
    public View createErrorView() {
        return new ErrorView2(getContext());
    }

    @Override
    public View createLoadingView() {
        // Loading uses LoadingFooterView, the same kind of view shown at the bottom of a list.
        return new LoadingFooterView(getContext());
    }

    @Override
    public View createContentView() {
        RecyclerView contentView = new RecyclerView(getContext());
        contentView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The RecyclerView's own size does not depend on how many items the adapter holds, so item
        // changes do not trigger a relayout of the list view.
        contentView.setHasFixedSize(true);
        contentView.setAdapter(adapter);
        return contentView;
    }
}

/*
 * Builds the category screen as a vertical column: a title bar showing the category name above a
 * ContentStateLayout that switches among empty, error, loading and content views. This layout
 * serves as that container's view factory and view binder, and creates as content a RecyclerView
 * around the supplied adapter. Its ListLoader methods just forward to the container. Retry clicks
 * on both the empty view and the error view go to the RetryCallback given at construction. The
 * presenter reaches the container through getFeedMultiContainer to drive state changes.
 */
package com.elverix.aajachat.business.classify;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elverix.aajachat.common.paging.RetryCallback;
import com.elverix.aajachat.common.paging2.widget.ContentStateLayout;
import com.elverix.aajachat.common.paging2.widget.ListLoader;
import com.elverix.aajachat.common.paging2.widget.StateViewBinder;
import com.elverix.aajachat.common.paging2.widget.StateViewFactory;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ErrorView;
import com.elverix.aajachat.common.ui.ErrorView2;
import com.elverix.aajachat.common.ui.LoadingFooterView;
import com.elverix.aajachat.common.ui.TitleBar;

import java.util.List;

public class ClassifyLayout extends LinearLayout implements ListLoader, StateViewBinder, StateViewFactory {

    private ContentStateLayout contentContainer;
    private RetryCallback retryCallback;
    private RecyclerView.Adapter adapter;

    /**
     * adapter and retryCallback are assigned before initLayout hands this object to the container
     * as factory and binder, so both are already set whenever the container calls back.
     */
    public ClassifyLayout(Context context, String categoryName, RecyclerView.Adapter adapter, RetryCallback retryCallback) {
        super(context);
        this.adapter = adapter;
        this.retryCallback = retryCallback;
        initLayout(categoryName);
    }

    public ListLoader getFeedMultiContainer() {
        return contentContainer;
    }

    private void initLayout(String categoryName) {
        setOrientation(VERTICAL);
        initTitle(categoryName);
        initRecyclerView();
    }

    private void initTitle(String categoryName) {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitleText(categoryName);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        addView(titleBar, params);
    }

    private void initRecyclerView() {
        // The container fills the height left below the sizeDp56 title bar, on an opaque white
        // background.
        contentContainer = new ContentStateLayout<>(getContext());
        contentContainer.setBackgroundColor(0xFFFFFFFF);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        addView(contentContainer, params);

        contentContainer.setContentCreator(this);
        contentContainer.setContentConfig(this);
    }

    /**
     * Outside callers can't replace the factory or binder: both setters throw, and the layout
     * keeps itself in both roles.
     */
    public void setContentCreator(StateViewFactory factory) {
        throw new RuntimeException("not support");
    }

    public void setContentConfig(StateViewBinder binder) {
        throw new RuntimeException("not support");
    }

    @Override
    public void showEmpty() {
        contentContainer.showEmpty();
    }

    @Override
    public void showError() {
        contentContainer.showError();
    }

    @Override
    public void showLoading() {
        contentContainer.showLoading();
    }

    @Override
    public void startLoadMoreWatch() {
        contentContainer.startLoadMoreWatch();
    }

    @Override
    public void stopLoadMoreWatch() {
        contentContainer.stopLoadMoreWatch();
    }

    @Override
    public void setItems(List items, boolean hasMore) {
        contentContainer.setItems(items, hasMore);
    }

    /**
     * The adapter's count includes the loading footer, so a count of 0 or 1 means there are no
     * group rows.
     */
    @Override
    public boolean isEmpty() {
        return adapter.getItemCount() <= 1;
    }

    /**
     * The empty state uses ErrorView and the error state uses ErrorView2; the bind methods cast to
     * exactly these types, so each create method and its bind method must change together.
     */
    @Override
    public View createEmptyView() {
        return new ErrorView(getContext());
    }

    @Override
    public View createErrorView() {
        return new ErrorView2(getContext());
    }

    @Override
    public View createLoadingView() {
        return new LoadingFooterView(getContext());
    }

    @Override
    public View createContentView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.VERTICAL, false);
        // Prefetch is turned off, and setHasFixedSize tells RecyclerView that adapter changes
        // don't alter the list's own size.
        manager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void bindErrorView(View view) {
        ErrorView2 empty = (ErrorView2)view;
        empty.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryCallback.onRetry();
            }
        });
    }

    /**
     * Loading and content views need no binding, and the refresh state is ignored.
     */
    @Override
    public void bindLoadingView(View view) {
    }

    @Override
    public void setRefreshState(boolean refreshState) {
    }

    @Override
    public void bindEmptyView(View view) {
        ErrorView loading = (ErrorView)view;
        loading.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryCallback.onRetry();
            }
        });
    }

    @Override
    public void bindContentView(View view) {
    }

}

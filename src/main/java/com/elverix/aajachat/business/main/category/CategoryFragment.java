/*
 * Builds its whole view in the constructor and fills it from one request: onShow starts
 * loadCategories while the list is empty, the reply replaces categories, and CategoryAdapter draws
 * each entry as a CategoryItemView. The loading flag and the two overlays move together: a request
 * shows the loading view, success hides it, and failure swaps it for the error view, whose retry
 * runs the same load. A tap reports an event and opens the classify screen.
 */
package com.elverix.aajachat.business.main.category;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.bean.CategoryBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ErrorView2;
import com.elverix.aajachat.common.ui.ItemViewHolder;
import com.elverix.aajachat.common.ui.LoadingFooterView;
import com.elverix.aajachat.common.url.ApiUrlBuilder;
import com.elverix.framework.http.ResultListener;
import com.elverix.framework.http.param.BaseParams;
import com.elverix.framework.http.request.BaseRequest;
import com.elverix.framework.utils.json.JsonUtils;
import com.elverix.framework.widget.roundimg.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Category tab: the group categories from /v1/chat/getcategory in a three-column grid. A tap
 * opens ClassifyActivity with the category's name and id.
 */
public class CategoryFragment extends BasePresenter {

    private FrameLayout rootView;
    private RecyclerView gridView;
    private LoadingFooterView loadingView;
    private ErrorView2 errorView;
    /**
     * The adapter reads this list directly; each successful load replaces its contents.
     */
    private List<CategoryBean> categories = new ArrayList<>();
    /**
     * True while a request is out, so a show and a retry cannot start two requests at once.
     */
    private boolean loading;

    public CategoryFragment(Context context) {
        super(context);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        gridView = new RecyclerView(context);
        // Three columns, each cell taking one span.
        gridView.setLayoutManager(new GridLayoutManager(context, 3));
        gridView.setAdapter(new CategoryAdapter());
        rootView.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView = new LoadingFooterView(context);
        loadingView.setVisibility(View.GONE);
        // In a FrameLayout later children draw above earlier ones, so the loading and error views
        // cover the grid when visible.
        rootView.addView(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView = new ErrorView2(context);
        errorView.setVisibility(View.GONE);
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
        rootView.addView(errorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * The list is fetched on the first show, and again on a later show while it is still empty.
     */
    @Override
    public void onShow() {
        EventReporter.categoriesShow();
        if (categories.isEmpty()) {
            loadCategories();
        }
    }

    public void scrollToTop() {
        gridView.scrollToPosition(0);
    }

    private void loadCategories() {
        if (loading) {
            return;
        }
        loading = true;
        // A retry hides the error view first so only the loading view shows.
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        new BaseRequest.Builder()
                .setMethod(1)
                .setUrl(ApiUrlBuilder.buildUrl("/v1/chat/getcategory"))
                .setParams(new BaseParams())
                .setListener(new ResultListener() {
                    @Override
                    public void onSuccess(String data, int next, Map<String, Object> extras) {
                        loading = false;
                        loadingView.setVisibility(View.GONE);
                        // Clearing before adding replaces rather than appends: a second load of 12
                        // categories still shows 12 cells.
                        categories.clear();
                        // An empty reply leaves the list empty, so the next onShow loads again.
                        categories.addAll(JsonUtils.parseList(data, CategoryBean.class));
                        gridView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int code, Exception e, Map<String, Object> extras) {
                        loading = false;
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                })
                .build().execute();
    }

    private void onCategoryClick(CategoryBean category) {
        EventReporter.categoriesClick(category);
        // The category id is passed as a string.
        IntentNavigator.openClassify(context, category.catName, String.valueOf(category.catId));
    }

    private class CategoryAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CategoryItemView view = new CategoryItemView(parent.getContext());
            // Each cell is a fixed 112dp tall; the grid sets its width to a third of the row.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ThemeTokens.sizeDp112));
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Captured as final so the click opens the category bound at this moment, not whatever
            // that position holds later.
            final CategoryBean category = categories.get(position);
            ((CategoryItemView) holder.itemView).bind(category);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategoryClick(category);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    /** One cell: a 64dp round thumbnail above the category name. */
    private static class CategoryItemView extends LinearLayout {
        private RoundedImageView thumbnailView;
        private TextView nameView;

        CategoryItemView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            thumbnailView = new RoundedImageView(context);
            thumbnailView.setOval(true);
            LayoutParams thumbLp = new LayoutParams(ThemeTokens.sizeDp64, ThemeTokens.sizeDp64);
            thumbLp.topMargin = ThemeTokens.sizeDp12;
            addView(thumbnailView, thumbLp);
            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            nameView.setTextColor(ThemeTokens.colorDarkNavy);
            nameView.setGravity(Gravity.CENTER);
            nameView.setSingleLine();
            // Long names stay on one line and end in an ellipsis.
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams nameLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            nameLp.topMargin = ThemeTokens.sizeDp8;
            nameLp.leftMargin = nameLp.rightMargin = ThemeTokens.sizeDp4;
            addView(nameView, nameLp);
        }

        void bind(CategoryBean category) {
            // The default group cover shows while the thumbnail loads.
            Glide.with(getContext()).load(category.thumbnail)
                    .placeholder(R.drawable.default_group_cover).into(thumbnailView);
            nameView.setText(category.catName);
        }
    }
}

/*
 * Content view of the search page: a SearchBar of fixed height above a RecyclerView that fills the
 * rest of a vertical stack. setResults hands the rows to SearchResultAdapter and scrollToTop
 * resets the list position; both rely on buildLayout having run in the constructor.
 */
package com.elverix.aajachat.business.search;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elverix.aajachat.business.search.type.SearchType;
import com.elverix.aajachat.common.style.ThemeTokens;

import java.util.List;

/**
 * SearchLayout is the content view of search page.
 */
class SearchLayout extends LinearLayout {
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;

    SearchLayout(Context context, SearchBar.SearchBarListener listener) {
        super(context);
        buildLayout(listener);
    }

    void setResults(List<SearchType> results) {
        adapter.setItems(results);
    }

    void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    private void buildLayout(SearchBar.SearchBarListener listener) {
        this.setOrientation(LinearLayout.VERTICAL);

        SearchBar searchBar = new SearchBar(this.getContext(), listener);
        // The bar is full width and 56 dp tall; the list is added after it with MATCH_PARENT
        // height, so it takes the remaining space.
        this.addView(searchBar, ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        // Fixed size tells RecyclerView that adapter changes don't alter its own dimensions, so
        // updating the rows doesn't trigger a relayout of the list.
        recyclerView.setHasFixedSize(true);
        adapter = new SearchResultAdapter();
        recyclerView.setAdapter(adapter);
        this.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

/*
 * Lists the fixed language names from LanguageHelper as selectable rows and tracks one selected
 * index, read once from preferences when the adapter is built. A click records the tapped index
 * and reports the old and new indexes to the listener. The adapter doesn't notify RecyclerView
 * itself, so the listener must update the visible rows. getSelectedLanguage gives the name without
 * its parenthesized part, the form that LanguageHelper also caches.
 */
package com.elverix.aajachat.business.language;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ItemViewHolder;
import com.elverix.aajachat.common.ui.SelectableItemView;

import java.util.Arrays;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter {

    private LanguageChangeListener listener;

    private List<String> languages;

    /**
     * Read from preferences once at construction, and changed afterwards only by clicks.
     */
    private int selectedPos = LanguageHelper.getSavedPosition();

    LanguageAdapter(LanguageChangeListener listener) {
        this.listener = listener;
        loadLanguages();
    }

    String getSelectedLanguage() {
        String language = languages.get(selectedPos);
        // "Turkish(Türk)" gives "Turkish", and "English" has no parenthesis and comes back
        // unchanged.
        return language.contains("(") ? language.substring(0, language.indexOf("(")) : language;
    }

    int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SelectableItemView itemView = new SelectableItemView(parent.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), ThemeTokens.sizeDp56);
        itemView.setLayoutParams(lp);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectableItemView itemView = (SelectableItemView) holder.itemView;
        itemView.setDesc(languages.get(position));
        itemView.setItemSelected(position == selectedPos);
        // A new listener is set on each bind, and it captures the position at bind time. This is
        // why the position parameter is final.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldPos = selectedPos;
                selectedPos = position;
                // The listener receives both indexes, so it can restyle just the two affected
                // rows.
                listener.onSelectionChanged(oldPos, selectedPos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    interface LanguageChangeListener {
        void onSelectionChanged(int oldPos, int newPos);
    }

    private void loadLanguages() {
        // Arrays.asList returns a fixed-size list backed by the shared static array, so the list
        // shows the table in its declared order.
        languages = Arrays.asList(LanguageHelper.languageNames);
    }
}

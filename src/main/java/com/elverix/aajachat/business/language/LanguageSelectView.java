/*
 * Builds the language picker as a vertical LinearLayout, with a title bar above a full-size
 * RecyclerView on LanguageAdapter. It owns the adapter and gives its selection to the presenter.
 * Every way out goes through finishWithResult: the title bar's back action, the activity's back
 * press and a row tap. finishWithResult returns the name without its parenthesized part under
 * select_language with RESULT_OK, then finishes. The view casts its context to Activity, so it
 * must be built with an Activity context.
 */
package com.elverix.aajachat.business.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ItemViewHolder;
import com.elverix.aajachat.common.ui.SelectableItemView;
import com.elverix.aajachat.common.ui.TitleBar;

public class LanguageSelectView extends LinearLayout {

    private LanguageAdapter adapter;

    public LanguageSelectView(Context context) {
        super(context);
        initViews();
    }

    String getSelectLanguage() {
        return adapter.getSelectedLanguage();
    }

    int getSelectPos() {
        return adapter.getSelectedPos();
    }

    /**
     * The result name comes from the adapter's current selection, which a click has already
     * updated.
     */
    void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("select_language", getSelectLanguage());
        ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
        ((Activity) getContext()).finish();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        addTitleBar();
        addListView();
    }

    private void addTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitleText(getResources().getString(R.string.language));
        titleBar.setBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finishWithResult();
            }
        });
        // -1 is MATCH_PARENT: the bar is full width and sizeDp56 tall.
        addView(titleBar, -1, ThemeTokens.sizeDp56);
    }

    private void addListView() {
        final RecyclerView list = new RecyclerView(getContext());
        list.setBackgroundColor(Color.WHITE);

        adapter = new LanguageAdapter(new LanguageAdapter.LanguageChangeListener() {
            @Override
            public void onSelectionChanged(int oldPos, int newPos) {
                // The visible rows are restyled directly instead of being rebound.
                // findViewHolderForAdapterPosition returns null for a row that isn't laid out, and
                // instanceof rejects null. Such rows get the right state when they are next bound,
                // because onBindViewHolder compares against selectedPos.
                if (oldPos != newPos) {
                    // update the visible rows directly
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(newPos);
                    if (holder instanceof ItemViewHolder) {
                        ((SelectableItemView) holder.itemView).setItemSelected(true);
                    }
                    RecyclerView.ViewHolder holder2 = list.findViewHolderForAdapterPosition(oldPos);
                    if (holder2 instanceof ItemViewHolder) {
                        ((SelectableItemView) holder2.itemView).setItemSelected(false);
                    }
                }
                // A tap ends the screen straight away with the new choice. There is no separate
                // confirm step.
                finishWithResult();
                ((Activity) getContext()).finish();
            }
        });
        list.setAdapter(adapter);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getContext(), VERTICAL, false));
        // -1 for both sizes makes the list fill the rest of the vertical layout below the title
        // bar.
        addView(list, -1, -1);
    }
}

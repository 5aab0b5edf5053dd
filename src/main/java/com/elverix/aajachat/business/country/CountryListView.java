/*
 * Shows the country picker: a title bar above a RecyclerView driven by CountryAdapter. Choosing a
 * row or pressing the title bar's back button both end in finishSelection. That method returns the
 * selected country name under the "select_country" extra with RESULT_OK and finishes the host. The
 * context must be an Activity, since it is cast to one to set the result.
 */
package com.elverix.aajachat.business.country;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ItemViewHolder;
import com.elverix.aajachat.common.ui.SelectableItemView;
import com.elverix.aajachat.common.ui.TitleBar;

public class CountryListView extends LinearLayout {

    private CountryAdapter adapter;

    public CountryListView(Context context) {
        super(context);
        initViews();
    }

    String getSelectCountry() {
        return adapter.getSelectedName();
    }

    int getSelectPos() {
        return adapter.getSelectedIndex();
    }

    /**
     * Back also returns RESULT_OK with the current selection, so callers get a country name
     * whether or not the user tapped a row.
     */
    void finishSelection() {
        Intent intent = new Intent();
        intent.putExtra("select_country", getSelectCountry());
        ((Activity)getContext()).setResult(Activity.RESULT_OK, intent);
        ((Activity)getContext()).finish();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        initTitleBar();
        initCountryList();
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitleText(getResources().getString(R.string.country));
        titleBar.setBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                finishSelection();
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56);
        addView(titleBar, params);
    }

    private void initCountryList() {
        final RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(0xFFFFFFFF);
        adapter = new CountryAdapter(new CountryAdapter.OnCountrySelectListener() {
            @Override
            public void onCountrySelected(int lastPos, int currentPos) {
                // Only the visible old and new rows are repainted here. A row that is off screen
                // has no holder and takes its state from selectedIndex when it is bound again.
                if (lastPos != currentPos) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPos);
                    if (holder instanceof ItemViewHolder) {
                        SelectableItemView itemView = (SelectableItemView)holder.itemView;
                        itemView.setItemSelected(true);
                    }
                    holder = recyclerView.findViewHolderForAdapterPosition(lastPos);
                    if (holder instanceof ItemViewHolder) {
                        SelectableItemView itemView = (SelectableItemView)holder.itemView;
                        itemView.setItemSelected(false);
                    }
                }
                finishSelection();
                ((Activity)getContext()).finish();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);
    }

}

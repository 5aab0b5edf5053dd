/*
 * Lists the countries from CountryDialog's static array in a RecyclerView, one 56dp-tall
 * CountryItemView per entry, and turns a tap on a row into a call on the OnItemClickListener given
 * at construction. The list is fixed in the constructor, so getItemCount is always the array
 * length.
 */
package com.elverix.aajachat.common.countrypicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.aajachat.common.country.CountryInfo;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ItemViewHolder;

import java.util.Arrays;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter {


    public interface OnItemClickListener {
        void onItemClick(CountryInfo country);
    }

    private OnItemClickListener listener;
    private List<CountryInfo> countries;

    CountryAdapter(OnItemClickListener listener) {
        this.listener = listener;
        // Arrays.asList gives a fixed-size view backed by the static array, so the row order is
        // the array order.
        countries = Arrays.asList(CountryDialog.countries);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CountryItemView itemView = new CountryItemView(parent.getContext());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp56));
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CountryInfo country = countries.get(position);
        ((CountryItemView) holder.itemView).bind(country);
        // The click listener is replaced on every bind so that a recycled row reports the country
        // it now shows, not the one it was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick(country);
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }
}

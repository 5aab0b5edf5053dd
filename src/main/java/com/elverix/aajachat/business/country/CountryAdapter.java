/*
 * Lists a fixed set of twenty countries, each with a flag icon and a localized name, and tracks
 * which one is selected. The starting selection is the index stored by CountryPrefs, so that
 * stored int is a position in this list. The order of entries must therefore stay stable. Tapping
 * a row updates selectedIndex and reports the old and new positions to the listener, which handles
 * repainting; the adapter itself sends no item-change notifications.
 */
package com.elverix.aajachat.business.country;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elverix.framework.utils.DisplayUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.ItemViewHolder;
import com.elverix.aajachat.common.ui.SelectableItemView;

import java.util.ArrayList;
import java.util.List;

class CountryAdapter extends RecyclerView.Adapter {

    /**
     * Called after selectedIndex has already changed; lastPos and currentPos are equal when the
     * user taps the row that was already selected.
     */
    interface OnCountrySelectListener {
        void onCountrySelected(int lastPos, int currentPos);
    }

    /**
     * A position in countries; it is 0, the first entry, when nothing was stored.
     */
    private int selectedIndex;
    private List<CountryItem> countries;
    private OnCountrySelectListener selectListener;

    CountryAdapter(OnCountrySelectListener listener) {
        selectedIndex = CountryPrefs.getSelectedCountry();
        selectListener = listener;

        loadCountries();
    }

    String getSelectedName() {
        // selectedIndex must lie within 0 to 19 here, or get throws IndexOutOfBoundsException.
        return countries.get(selectedIndex).name;
    }

    int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        SelectableItemView itemView = new SelectableItemView(parent.getContext());
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                DisplayUtils.getScreenWidth(), ThemeTokens.sizeDp56));
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectableItemView itemView = (SelectableItemView)holder.itemView;
        itemView.setDesc(countries.get(position).name);
        itemView.setLeftDrawable(countries.get(position).iconRes);
        // Recycled views are reset on each bind, so a row's highlight always follows selectedIndex
        // and never carries over from an earlier binding.
        itemView.setItemSelected(position == selectedIndex);
        // The listener captures the bound position: with 3 selected, tapping row 5 sets
        // selectedIndex to 5 and calls onCountrySelected(3, 5).
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lastPos = selectedIndex;
                selectedIndex = position;
                selectListener.onCountrySelected(lastPos, selectedIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Names are fetched from the application context when the adapter is constructed, so they use
     * the locale in effect at that moment; the order of these adds defines the saved indices.
     */
    private void loadCountries() {
        countries = new ArrayList<>();
        countries.add(new CountryItem(R.drawable.india, AajaChatApplication.getAppContext().getString(R.string.india)));
        countries.add(new CountryItem(R.drawable.pakistan, AajaChatApplication.getAppContext().getString(R.string.pakistan)));
        countries.add(new CountryItem(R.drawable.indonesia, AajaChatApplication.getAppContext().getString(R.string.indonesia)));
        countries.add(new CountryItem(R.drawable.malaysia, AajaChatApplication.getAppContext().getString(R.string.malaysia)));
        countries.add(new CountryItem(R.drawable.unitedarabemirates, AajaChatApplication.getAppContext().getString(R.string.united_arab_emirates)));
        countries.add(new CountryItem(R.drawable.saudi_arabia, AajaChatApplication.getAppContext().getString(R.string.saudi_arabia)));
        countries.add(new CountryItem(R.drawable.turkey, AajaChatApplication.getAppContext().getString(R.string.turkey)));
        countries.add(new CountryItem(R.drawable.brazil, AajaChatApplication.getAppContext().getString(R.string.brazil)));
        countries.add(new CountryItem(R.drawable.south_africa, AajaChatApplication.getAppContext().getString(R.string.south_africa)));
        countries.add(new CountryItem(R.drawable.sri_lanka, AajaChatApplication.getAppContext().getString(R.string.sri_lanka)));
        countries.add(new CountryItem(R.drawable.tanzania, AajaChatApplication.getAppContext().getString(R.string.tanzania)));
        countries.add(new CountryItem(R.drawable.united_states, AajaChatApplication.getAppContext().getString(R.string.united_states)));
        countries.add(new CountryItem(R.drawable.australia, AajaChatApplication.getAppContext().getString(R.string.australia)));
        countries.add(new CountryItem(R.drawable.austria, AajaChatApplication.getAppContext().getString(R.string.austria)));
        countries.add(new CountryItem(R.drawable.bangladesh, AajaChatApplication.getAppContext().getString(R.string.bangladesh)));
        countries.add(new CountryItem(R.drawable.canada, AajaChatApplication.getAppContext().getString(R.string.canada)));
        countries.add(new CountryItem(R.drawable.china, AajaChatApplication.getAppContext().getString(R.string.china)));
        countries.add(new CountryItem(R.drawable.ghana, AajaChatApplication.getAppContext().getString(R.string.ghana)));
        countries.add(new CountryItem(R.drawable.kenya, AajaChatApplication.getAppContext().getString(R.string.kenya)));
        countries.add(new CountryItem(R.drawable.nigeria, AajaChatApplication.getAppContext().getString(R.string.nigeria)));
    }

}

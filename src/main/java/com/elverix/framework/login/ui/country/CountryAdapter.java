/*
 * Shows country codes as rows with a flag, a name and a "+"-prefixed dial code, and reports a
 * tapped row to a listener. The adapter is the click listener of every row root. bindCountry
 * stores the row position as the root's tag, and onClick reads it back, stores it in
 * selectedIndex, rebinds all rows and passes the matching CountryCode on. The list given to the
 * constructor is kept by reference and is not copied.
 */
package com.elverix.framework.login.ui.country;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elverix.framework.R;
import com.elverix.framework.login.model.CountryCode;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder>
        implements View.OnClickListener {

    private List<CountryCode> countries;
    private Activity activity;
    private int selectedIndex = 0;
    private CountrySelectListener listener;

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createCountryViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder viewHolder, int position) {
        bindCountry(viewHolder, position);
    }

    public CountryAdapter(SelectCountryActivity activity, List<CountryCode> codes, int selected, CountrySelectListener listener) {
        countries = codes;
        selectedIndex = selected;
        this.listener = listener;
        this.activity = activity;
    }

    public CountryViewHolder createCountryViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_country, parent, false);

        return new CountryViewHolder(v, this);
    }

    public void bindCountry(CountryViewHolder viewHolder, int position) {
        CountryCode code = countries.get(position);
        // Glide loads the flag drawable resource with the application context, and clearOnDetach
        // lets Glide clear the request while the row view is detached.
        Glide.with(activity.getApplication()).load(code.getFlagResId()).into(viewHolder.flagIcon).clearOnDetach();
        viewHolder.nameText.setText(code.getName());
        viewHolder.areaCodeText.setText("+" + code.getDialCode());
        // The row position is read back in onClick
        viewHolder.root.setTag(position);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onClick(View v) {
        // A view with no tag is ignored, so no position is read from it.
        if (v.getTag() == null) {
            return;
        }

        // The tag holds the position boxed as an Integer, and notifyDataSetChanged then rebinds
        // every row.
        selectedIndex = (int) v.getTag();
        notifyDataSetChanged();

        if (listener != null) {
            // The listener receives the country at the stored position.
            listener.onCountrySelected(countries.get(selectedIndex));
        }
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private ImageView flagIcon;
        private TextView nameText;
        private TextView areaCodeText;

        public CountryViewHolder(View convertView, View.OnClickListener listener) {
            super(convertView);

            // The item layout's root must be a LinearLayout or this cast throws; this root is the
            // view that gets clicks and the position tag.
            root = (LinearLayout) convertView;
            root.setOnClickListener(listener);

            flagIcon = convertView.findViewById(R.id.item_country_icon);
            nameText = convertView.findViewById(R.id.item_country_name);
            areaCodeText = (TextView) convertView.findViewById(R.id.item_country_areacode);
        }
    }

    public interface CountrySelectListener {
        void onCountrySelected(CountryCode country);
    }
}

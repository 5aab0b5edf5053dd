/*
 * Lets the user pick a country from CountryRegistry's list and returns it to the calling activity
 * as a result. initViews reads a starting index from the intent, takes that entry as the current
 * selection and attaches a CountryAdapter with this activity as its listener. A tapped row, the
 * back icon and an out-of-range index all end in the overridden finish, which puts the current
 * selection into the result under RESULT_SELECT_COUNTRY with RESULT_OK.
 */
package com.elverix.framework.login.ui.country;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elverix.framework.R;
import com.elverix.framework.login.CountryRegistry;
import com.elverix.framework.login.model.CountryCode;
import com.elverix.framework.utils.StatusBarUtils;

import java.util.List;

public class SelectCountryActivity extends AppCompatActivity implements View.OnClickListener, CountryAdapter.CountrySelectListener {

    private RecyclerView countryList;
    private CountryAdapter adapter;
    private List<CountryCode> countries;

    private CountryCode selectedCountry;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyStatusBar(this, true);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_select_country);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        int defaultCountry = 0;
        if (getIntent() != null) {
            // The index stays 0 when the extra is absent.
            defaultCountry = getIntent().getIntExtra("INTENT_DEFAULT_COUNTRY_INDEX", 0);
        }
        countries = CountryRegistry.getInstance().getCountries();

        // An index past the end of the list closes the screen at once, and selectedCountry is
        // still null at that point, so the result carries a null country. With 5 countries, index
        // 5 leads here.
        if (defaultCountry >= countries.size()) {
            finish();
            return;
        }

        selectedCountry = countries.get(defaultCountry);

        countryList = findViewById(R.id.country_list_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        countryList.setLayoutManager(layoutManager);

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        countryList.addItemDecoration(decoration);

        adapter = new CountryAdapter(this, countries, 0, this);
        countryList.setAdapter(adapter);
    }

    @Override
    public void onCountrySelected(CountryCode country) {
        // The tapped country replaces the starting one before finish puts it into the result.
        selectedCountry = country;
        finish();
    }

    @Override
    public void finish() {
        // The current selection is always handed back to the caller
        Intent result = new Intent();
        result.putExtra("RESULT_SELECT_COUNTRY", selectedCountry);

        setResult(RESULT_OK, result);

        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

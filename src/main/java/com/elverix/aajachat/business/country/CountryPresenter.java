/*
 * Owns the CountryListView for the country screen; it saves the selected position to CountryPrefs
 * on pause and forwards finishSelection to the view.
 */
package com.elverix.aajachat.business.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elverix.aajachat.base.BasePresenter;

class CountryPresenter extends BasePresenter {

    private CountryListView listView;

    CountryPresenter(Context context) {
        super(context);
        listView = new CountryListView(context);
    }

    @Override
    public void onPause() {
        // The position is saved only when the selected row has a non-empty name.
        if (!TextUtils.isEmpty(listView.getSelectCountry())) {
            CountryPrefs.saveSelectedCountry(listView.getSelectPos());
        }
    }

    @Override
    public View getContentView() {
        return listView;
    }

    void finishSelection() {
        listView.finishSelection();
    }

}

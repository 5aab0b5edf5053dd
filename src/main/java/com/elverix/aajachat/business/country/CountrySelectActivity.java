/*
 * Hosts the country picker and forwards lifecycle callbacks to a CountryPresenter, which supplies
 * the content view.
 */
package com.elverix.aajachat.business.country;

import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;

/**
 * 国家
 */
public class CountrySelectActivity extends BaseActivity {

    private CountryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CountryPresenter(this);
        setContentView(presenter.getContentView());
        presenter.setupContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result is set and finish is requested before the default back handling runs, so the
        // caller receives RESULT_OK with the current selection.
        presenter.finishSelection();
        super.onBackPressed();
    }

}

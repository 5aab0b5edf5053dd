/*
 * Hosts the language picker. It creates the presenter, uses the presenter's view as content, and
 * forwards lifecycle calls. The back button returns the current selection as the result.
 */
package com.elverix.aajachat.business.language;

import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;

public class LanguageSelectActivity extends BaseActivity {

    private LanguageSelectPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new LanguageSelectPresenter(this);
        setContentView(presenter.getView());
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // confirmSelection sets RESULT_OK with the selection and finishes before the default back
        // handling runs, so the caller gets the selection and not a cancelled result.
        presenter.confirmSelection();
        super.onBackPressed();
    }
}

/*
 * Hosts the phone-code verification screen. It builds the view, then builds the presenter around
 * it, links the two, and forwards each lifecycle event to the presenter. The view calls back into
 * the presenter when its countdown ends, so setPresenter runs before create, ahead of anything
 * that could start that countdown.
 */
package com.elverix.framework.login.ui.vrcode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elverix.framework.utils.StatusBarUtils;

public class VerifyPhoneCodeActivity extends AppCompatActivity {

    private VerifyPhoneCodeView view;

    private VerifyPhoneCodePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setTransparent(this, true);
        view = new VerifyPhoneCodeView(this);
        presenter = new VerifyPhoneCodePresenter(this, view);
        this.view.setPresenter(presenter);
        presenter.create(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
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
}

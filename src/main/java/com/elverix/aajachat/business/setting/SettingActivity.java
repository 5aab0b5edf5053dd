/*
 * Hosts the settings screen: onCreate creates a presenter, sets its view as the content and starts
 * it, and later lifecycle events are forwarded to it.
 */
package com.elverix.aajachat.business.setting;

import android.os.Bundle;

import com.elverix.aajachat.common.user.UserStateActivity;

public class SettingActivity extends UserStateActivity {

    private SettingPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SettingPresenter(this);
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
        // On pause and destroy the presenter runs before the superclass, the reverse of the create
        // and resume order.
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }
}

/*
 * Hosts the phone-entry screen: it inflates the layout, builds the view and the presenter, and
 * forwards each lifecycle callback, saved state and activity result to the presenter. It also asks
 * for a second back press within a delay read from resources before leaving.
 */
package com.elverix.framework.login.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.elverix.framework.R;
import com.elverix.framework.utils.StatusBarUtils;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

public class FillPhoneActivity extends AppCompatActivity {

    private LoginPresenter presenter;

    private boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        StatusBarUtils.applyStatusBar(this, true);
        setContentView(R.layout.activity_fill_phone);
        // The view looks up its widgets in this activity, so it must be built after
        // setContentView, and the presenter is attached before create so that clicks reach it.
        PhoneInputView view = new PhoneInputView(this);
        presenter = new LoginPresenter(this, view);
        view.setPresenter(presenter);
        presenter.create(state);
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
    protected void onSaveInstanceState(Bundle outState) {
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first press only sets the flag and shows a hint, and a delayed task clears the flag
     * again; a second press before that task runs calls super and leaves, while a later press
     * starts over.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            backPressedOnce = false;
            return;
        }

        backPressedOnce = true;
        Toast.makeText(this, getString(R.string.vm_tap_again_to_exit), Toast.LENGTH_SHORT).show();

        ThreadUtils.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, getResources().getInteger(R.integer.vm_tap_again_to_exit_delay));
    }
}

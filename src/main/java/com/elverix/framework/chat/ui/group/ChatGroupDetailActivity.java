/*
 * Hosts the group detail screen by delegating to a GroupDetailPresenter built from the "chatId"
 * intent extra. The presenter supplies the content view and receives each lifecycle callback after
 * the framework's own handling.
 */
package com.elverix.framework.chat.ui.group;

import android.app.Activity;
import android.os.Bundle;

public class ChatGroupDetailActivity extends Activity {

    private GroupDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String chatId = getIntent().getStringExtra("chatId");
        // The presenter must exist before setContentView, because the content view comes from the
        // presenter. getStringExtra yields null when the extra is absent, and that null is passed
        // on unchanged.
        presenter = new GroupDetailPresenter(this, chatId);
        setContentView(presenter.getView());
        // The saved state is forwarded only after the view is attached, so the presenter can work
        // on an installed view.
        presenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}

/*
 * Hosts the group detail screen. It reads the chat id and name from the launching intent and lets
 * GroupDetailPresenterImpl inflate the view. It then forwards the create, pause, resume and
 * destroy calls to that presenter.
 */
package com.elverix.aajachat.business.chat.group;

import android.app.Activity;
import android.os.Bundle;

public class ChatGroupDetailActivity extends Activity {
    private GroupDetailPresenterImpl presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String chatId = getIntent().getStringExtra("chatId");
        String chatName = getIntent().getStringExtra("chat_name");

        // The presenter must exist before setContentView because it owns the inflated view, and
        // create runs only after the view is attached.
        presenter = new GroupDetailPresenterImpl(this, chatId, chatName);
        setContentView(presenter.getView());

        presenter.create(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}

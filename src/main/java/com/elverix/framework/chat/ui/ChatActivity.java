/*
 * Hosts the chat screen. It reads the chat id, cover and name extras from the launching intent,
 * builds a ChatPresenter from them, installs the presenter's content view, and forwards each
 * lifecycle callback to the presenter. A result for request code 100 that returns RESULT_OK with
 * the chat_exit flag set makes the presenter exit the chat and closes the screen.
 */
package com.elverix.framework.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ChatActivity extends Activity {
    private ChatPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String chatId = intent.getStringExtra("chatId");
        String url = intent.getStringExtra("chat_cover");
        String chatName = intent.getStringExtra("chat_name");
        // The presenter must exist before setContentView because the layout comes from it; any
        // missing extra reaches it as null.
        presenter = new ChatPresenter(this, chatId, url, chatName);
        setContentView(presenter.getContentView());
        presenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("chat_exit", false)) {
                presenter.exitChat();
                finish();
            }
        }
    }
}

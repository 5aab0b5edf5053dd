/*
 * Hosts the search page. SearchPageController builds the view and receives each lifecycle call,
 * and pause and destroy are forwarded before the superclass runs. A result for request 102 that
 * carries a group opens its chat, asks a logged-in user to join first, or shows the group dialog
 * to a logged-out user.
 */
package com.elverix.aajachat.business.search;

import android.content.Intent;
import android.os.Bundle;

import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.UserStateActivity;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.chat.listener.ChatManager;

/**
 * SearchActivity displays search form.
 */
public class SearchActivity extends UserStateActivity {
    private SearchPageController pageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must exist before setContentView because its view is the content; start
        // then clears the request's destroyed flag.
        pageView = new SearchPageController(this);
        setContentView(pageView.getView());
        pageView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageView.resume();
    }

    @Override
    protected void onPause() {
        pageView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        pageView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of login returns no data, as MainActivity also allows for.
        if (requestCode == 102 && data != null) {
            final GroupBean group = (GroupBean) data.getSerializableExtra("group_bean");

            if (AccountManager2.getInstance().isLoggedIn()) {
                // For example, a logged-in user whose chat session already exists for
                // group.mChatId goes straight to the group chat, with no dialog.
                if (ChatManager.getInstance().hasSession(group.mChatId)) {
                    IntentNavigator.openGroupChat(this, group);
                } else {
                    // The confirm dialog's callback reports the join event and then opens the
                    // chat, so the chat opens only when that action fires.
                    AppDialogs.showConfirmDialog(this, DialogPresets.createJoinGroupConfig(this,
                            new ActionCallback() {
                                @Override
                                public void onAction() {
                                    EventReporter.chatPopJoinSuccess();
                                    IntentNavigator.openGroupChat(SearchActivity.this, group);
                                }
                            }));
                }
            } else {
                AppDialogs.showGroupDialog(this, group);
            }
        }
    }
}

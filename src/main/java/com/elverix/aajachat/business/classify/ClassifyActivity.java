/*
 * Hosts a list of chat groups for one category whose name and id come from the launching intent;
 * if either is missing or empty, creation throws. Lifecycle callbacks are forwarded to a
 * ClassifyPresenter, which builds the view, so the presenter is created before setContentView.
 * When a group comes back under request 102, the next step depends on the user. A logged-in user
 * with an existing chat session goes straight to the chat, one without a session is asked to join
 * first, and a logged-out user gets the group dialog.
 */
package com.elverix.aajachat.business.classify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.user.UserStateActivity;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.chat.listener.ChatManager;

/**
 * 二级聊群列表
 */
public class ClassifyActivity extends UserStateActivity {

    private ClassifyPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both intent extras are read here, so a missing or empty one throws a RuntimeException
        // before any content view is set.
        presenter = new ClassifyPresenter(this, getCategoryName(), getCategoryId());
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
        // The presenter does its work before the superclass pause, matching onDestroy, where
        // release cancels the data source before the activity is torn down.
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 returns the chosen group under "group_bean".
        // Backing out of login returns no data, as MainActivity also allows for.
        if (requestCode == 102 && data != null) {
            // The cast takes the extra to be a GroupBean, and group is final so the join callback
            // below can reach it.
            final GroupBean group = (GroupBean)data.getSerializableExtra("group_bean");
            if (AccountManager2.getInstance().isLoggedIn()) {
                // With a session for group.mChatId the chat opens at once; otherwise the chat
                // opens only after the confirm dialog's onAction fires, which reports the join
                // event first.
                if (ChatManager.getInstance().hasSession(group.mChatId)) {
                    IntentNavigator.openGroupChat(this, group);
                } else {
                    AppDialogs.showConfirmDialog(this,
                            DialogPresets.createJoinGroupConfig(this, new ActionCallback() {
                                @Override
                                public void onAction() {
                                    EventReporter.chatPopJoinSuccess();
                                    IntentNavigator.openGroupChat(ClassifyActivity.this, group);
                                }
                            }));
                }
            } else {
                AppDialogs.showGroupDialog(this, group);
            }
        }
    }

    private String getCategoryName() {
        String name = getIntent().getStringExtra("category_name");
        if (TextUtils.isEmpty(name)) {
            throw new RuntimeException("category name invalid");
        }
        return name;
    }

    private String getCategoryId() {
        String name = getIntent().getStringExtra("category_id");
        if (TextUtils.isEmpty(name)) {
            throw new RuntimeException("category id is invalid");
        }
        return name;
    }

}

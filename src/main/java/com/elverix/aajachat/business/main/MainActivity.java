/*
 * Hosts the main screen and passes each lifecycle callback to a MainPresenter, which supplies the
 * content view. onCreate builds the presenter, sets its view, runs AppInitializer's hook, then
 * initializes the presenter and hands it the launch Intent, in that order. onActivityResult routes
 * finished screens by request code. Login results rebuild the pages, and phone entry leads into a
 * second login. Country and language picks are saved to the account. A returned group opens its
 * chat, a join dialog or a group dialog.
 */
package com.elverix.aajachat.business.main;

import android.content.Intent;
import android.os.Bundle;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.dialog.DialogPresets;
import com.elverix.aajachat.common.groupjoin.ActionCallback;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.startup.AppInitializer;
import com.elverix.aajachat.common.user.UserManager;
import com.elverix.aajachat.common.user.UserStateActivity;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.chat.listener.ChatManager;

/**
 * 应用主页面。
 *
 * TAB 布局：
 *   已登录 :  [聊天, 分类, 趋势, 我的]  索引 0-3
 *   未登录 :  [分类, 趋势, 我的]      索引 0-2
 */
public class MainActivity extends UserStateActivity {

    private static final int REQ_LANDING      = 100;  // openLandingLogin() 发起的登录
    private static final int REQ_PHONE        = 103;  // openLandingLoginWithPhone() 发起的登录
    private static final int REQ_GROUP_DETAIL = 102;
    private static final int REQ_COUNTRY      = 5;
    private static final int REQ_LANGUAGE     = 6;

    private MainPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the window is created with it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        presenter = new MainPresenter(this);
        setContentView(presenter.getView());
        AppInitializer.onMainActivityCreate();
        // initialize() runs before handleIntent(), so the presenter is set up before the launch
        // Intent is processed.
        presenter.initialize();
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        // Here and in onDestroy the presenter is torn down before the framework call, while
        // onResume calls super first and then resumes the presenter.
        presenter.pause();
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on every focus change, whether focus is gained or lost.
        AppInitializer.onMainWindowFocus(this);
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A shown prompt consumes the back press. Otherwise the presenter gets a chance to handle
        // it, and only if it declines does the default back behaviour run.
        if (UserManager.getInstance().tryShowPrompt(this)) return;
        if (!presenter.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 登录流程完成（openLandingLogin 发起 或 openLandingLoginWithPhone 发起）
        if (requestCode == REQ_LANDING || requestCode == REQ_PHONE) {
            if (AccountManager2.getInstance().isLoggedIn()) {
                presenter.resetPages();
                presenter.showProfileTab();   // 登录成功 → 切到“我的” Tab
            }
            return;
        }

        // When request 4 returns OK, the pages are reset and the phone_number extra starts the
        // phone login under REQ_PHONE. That login's result then reaches the login branch above.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            // 带手机号继续登录流程
            presenter.resetPages();
            IntentNavigator.openLandingLoginWithPhone(this, REQ_PHONE, data.getStringExtra("phone_number"), REQ_PHONE);
        } else if (requestCode == REQ_COUNTRY && resultCode == RESULT_OK) {
            String country = data.getStringExtra("select_country");
            // The setter returns the account manager, so persistAccount() saves the chosen value
            // at once. The language branch below works the same way.
            AccountManager2.getInstance().setSelectGroupCountry(country).persistAccount();
        } else if (requestCode == REQ_LANGUAGE && resultCode == RESULT_OK) {
            String lang = data.getStringExtra("select_language");
            AccountManager2.getInstance().setSelectGroupLanguage(lang).persistAccount();
        } else if (requestCode == REQ_GROUP_DETAIL) {
            if (data == null) return;
            final GroupBean group = (GroupBean) data.getSerializableExtra("group_bean");
            if (group == null) return;

            if (AccountManager2.getInstance().isLoggedIn()) {
                // A logged-in user who already has a session for the group goes straight to the
                // chat. Without a session, the user must first confirm joining; the callback then
                // reports the event and opens the chat. Guests get the group dialog instead.
                if (ChatManager.getInstance().hasSession(group.mChatId)) {
                    IntentNavigator.openGroupChat(this, group);
                } else {
                    AppDialogs.showConfirmDialog(this, DialogPresets.createJoinGroupConfig(this, new ActionCallback() {
                        @Override
                        public void onAction() {
                            EventReporter.chatPopJoinSuccess();
                            IntentNavigator.openGroupChat(MainActivity.this, group);
                        }
                    }));
                }
            } else {
                AppDialogs.showGroupDialog(this, group);
            }
        }
    }
}

/*
 * Hosts the simple profile screen: it reads the target user from the intent extras, lets
 * SimpleInfoPresenter build the content view, and forwards each lifecycle callback to it. The
 * presenter is called after super on the way up and before super on the way down.
 */
package com.elverix.aajachat.business.chat.friends.simpleinfo;

import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;

public class SimpleInfoActivity extends BaseActivity {

    private SimpleInfoPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SimpleInfoPresenter(this, getAppUid(), getNickName(), getGroupName(), getUserAvatar());
        setContentView(mPresenter.getContentView());
        mPresenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    private int getAppUid() {
        // A missing extra yields the default -1, so a missing or negative uid ends onCreate with a
        // RuntimeException.
        int appUid = getIntent().getIntExtra("app_uid", -1);
        if (appUid < 0) {
            throw new RuntimeException("app uid invalid");
        }
        return appUid;
    }

    private String getNickName() {
        return getIntent().getStringExtra("nick_name");
    }

    private String getGroupName() {
        return getIntent().getStringExtra("group_name");
    }

    private String getUserAvatar() {
        return getIntent().getStringExtra("user_avatar");
    }
}

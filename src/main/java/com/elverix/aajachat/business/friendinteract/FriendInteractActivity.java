/*
 * Hosts the page for one friend request: it reads the request from the launching intent and hands
 * it to a presenter that builds the view. It then forwards resume, pause and destroy to that
 * presenter.
 */
package com.elverix.aajachat.business.friendinteract;

import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.business.friendrequest.FriendRequestBean;

/**
 * 点击好友申请进来的页面(有两种状态，如果state为0表示等待处理状态，如果state为1表示已成好友)
 */
public class FriendInteractActivity extends BaseActivity {

    private FriendInteractPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before setContentView because it chooses and supplies the view.
        presenter = new FriendInteractPresenter(this, applyDefaultLayout());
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
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    private FriendRequestBean applyDefaultLayout() {
        // If the serializable "friend_request_bean" extra is missing, this throws a
        // RuntimeException, so onCreate fails.
        FriendRequestBean requestBean = (FriendRequestBean) getIntent().getSerializableExtra("friend_request_bean");
        if (requestBean == null) {
            throw new RuntimeException("friend request bean invalid");
        }

        return requestBean;
    }
}

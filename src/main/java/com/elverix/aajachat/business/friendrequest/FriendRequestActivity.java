/*
 * Shows the friend request screen. It reads a serialized list of request beans from the launching
 * intent, gives that list to a presenter that builds the content view, and forwards each lifecycle
 * call to that presenter. The presenter is created and started in onCreate, and the later
 * lifecycle methods rely on it already existing.
 */
package com.elverix.aajachat.business.friendrequest;

import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;

import java.util.List;

public class FriendRequestActivity extends BaseActivity {

    private FriendRequestPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new FriendRequestPresenter(this, getFriendRequestBeans());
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
        presenter.destroy();
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private List<FriendRequestBean> getFriendRequestBeans() {
        // If the extra is absent this returns null. The presenter treats null the same as an empty
        // list. The cast is unchecked, so the extra must hold FriendRequestBean elements.
        return (List<FriendRequestBean>) getIntent().getSerializableExtra("friend_request_bean_list");
    }
}

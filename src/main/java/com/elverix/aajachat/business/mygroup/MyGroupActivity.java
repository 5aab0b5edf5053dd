/*
 * Hosts the group screen by handing each lifecycle callback to a MyGroupPresenter that owns the
 * content view, and passes a group returned from another screen to that presenter.
 */
package com.elverix.aajachat.business.mygroup;

import android.content.Intent;
import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.common.bean.GroupBean;

public class MyGroupActivity extends BaseActivity {

    private MyGroupPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MyGroupPresenter(this);
        // The presenter builds its view in its constructor, so getView is ready right after
        // construction.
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
        // The presenter pauses its current page before the activity's own pause runs.
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result carries a group to add; canceled results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 7 expects a serialized GroupBean under the "group_bean" extra.
            case 7:
                GroupBean groupBean = (GroupBean) data.getSerializableExtra("group_bean");
                presenter.addGroup(groupBean);
                break;
            default:
                break;
        }
    }


}

/*
 * Hosts the task center screen and hands its whole lifecycle to a TaskCenterPresenter, whose view
 * becomes this activity's content view.
 */
package com.elverix.aajachat.business.taskcenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.common.config.AppInfo;

public class TaskCenterActivity extends BaseActivity {

    private TaskCenterPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new TaskCenterPresenter(this);

        // The presenter's view becomes the content view first, and init runs only after that.
        setContentView(mPresenter.getView());

        mPresenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter pauses before the base class does, and in onDestroy it is also torn down
        // before the base class.
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 only writes a debug log, and only when AppInfo.debugLog is on; every
        // other request code has no effect here.
        if (requestCode == 101) {
            if (AppInfo.debugLog) {
                Log.d("TaskCenterActivity", "login result");
            }
        }
    }
}

/*
 * Hosts the join-chat screen. The controller owns the view, and the activity forwards each group
 * bean from the launching intent to it. A "group_info_source" extra steers side effects. Source 1
 * shows a group dialog and removes that group from the user's resident groups. Source 3 suppresses
 * the prompt check on resume. Lifecycle callbacks are relayed to the controller, which is created
 * once in onCreate.
 */
package com.elverix.aajachat.business.lockapp;

import android.content.Intent;
import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.dialog.AppDialogs;
import com.elverix.aajachat.common.user.UserManager;

public class LockAppActivity extends BaseActivity {

    private LockAppController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must exist before setContentView, because it creates the content view.
        presenter = new LockAppController(this);
        setContentView(presenter.getContentView());
        presenter.setGroupInfo(parseGroupBean(getIntent()));
        // A missing extra reads as -1, so only an explicit source of 1 triggers the dialog and the
        // removal.
        if (parseGroupInfoSource(getIntent()) == 1) {
            GroupBean groupBean = parseGroupBean(getIntent());
            AppDialogs.showGroupDialog(this, groupBean);
            UserManager.getInstance().removeResidentGroup(groupBean);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume reads the source from getIntent(), so the new intent replaces the old one.
        setIntent(intent);
        // The same instance is reused for a repeated launch, so the view is rebuilt from the new
        // bean instead of creating a new activity.
        presenter.setGroupInfo(parseGroupBean(intent));
        if (parseGroupInfoSource(intent) == 1) {
            GroupBean groupBean = parseGroupBean(intent);
            AppDialogs.showGroupDialog(this, groupBean);
            UserManager.getInstance().removeResidentGroup(groupBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        // Any source other than 3, including a missing extra (-1), runs the prompt check on every
        // resume.
        if (parseGroupInfoSource(getIntent()) != 3) {
            UserManager.getInstance().promptIfNeeded(this);
        }
    }

    @Override
    protected void onPause() {
        // The controller is paused before the superclass, and destroyed before it in onDestroy, so
        // it tears down while the activity is still fully live.
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    private GroupBean parseGroupBean(Intent intent) {
        // This returns null when the extra is absent, and the content view then shows only the
        // title bar and the lesson guide.
        return (GroupBean) intent.getSerializableExtra("group_bean");
    }

    private int parseGroupInfoSource(Intent intent) {
        return intent.getIntExtra("group_info_source", -1);
    }
}

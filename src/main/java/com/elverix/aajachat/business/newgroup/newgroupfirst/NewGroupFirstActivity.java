/*
 * Runs the first step of creating or editing a group. It reads the GroupBean and the source from
 * the launching intent, gives them to NewGroupFirstPresenter, shows the presenter's view and
 * passes lifecycle and back events to it. Results from image picking and cropping update the
 * cover. The second step's result either finishes this screen with the returned group or puts that
 * group back into the presenter.
 */
package com.elverix.aajachat.business.newgroup.newgroupfirst;

import android.content.Intent;
import android.os.Bundle;

import com.uc.videomaker.util.file.FilePathResolver;
import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.business.login.infofirst.AvatarView;
import com.elverix.aajachat.common.bean.GroupBean;
import com.elverix.aajachat.common.navigation.IntentNavigator;

public class NewGroupFirstActivity extends BaseActivity {
    private NewGroupFirstPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getGroupBean throws when the intent has no group_bean extra, so this screen cannot start
        // without one.
        presenter = new NewGroupFirstPresenter(this, getSource(), getGroupBean());
        setContentView(presenter.getView());
        presenter.markActive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.markResumed();
    }

    @Override
    protected void onPause() {
        presenter.markPaused();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.markDestroyed();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called here. The presenter finishes the activity itself, either at once or
        // from a dialog when the fields were edited.
        presenter.onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Request code 0 takes the picked image's path and crops it into the presenter's cover
            // path. The crop starts with request code 1, so its result arrives in the next branch.
            IntentNavigator.openImageCrop(this, 1,
                    FilePathResolver.getPathFromUri(this, data.getData()),
                    presenter.getCoverPath(), AvatarView.avatarSize);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            presenter.refreshCover();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Request code 2 crops the cover path in place, using it as both source and
            // destination.
            IntentNavigator.openImageCrop(this, 1,
                    presenter.getCoverPath(), presenter.getCoverPath(), AvatarView.avatarSize);
        } else if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("group_bean", data.getSerializableExtra("group_bean"));
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // A non-OK result for code 7 still reads group_bean, so edits made on the next
                // screen are kept here.
                GroupBean groupBean = (GroupBean) data.getSerializableExtra("group_bean");
                presenter.setGroup(groupBean);
            }
        }
    }

    private GroupBean getGroupBean() {
        GroupBean bean = (GroupBean) getIntent().getSerializableExtra("group_bean");
        if (bean != null) {
            return bean;
        }
        throw new RuntimeException("group bean invalid");
    }

    private int getSource() {
        return getIntent().getIntExtra("activity_source", 0);
    }
}

/*
 * Hosts the first profile step of login. It reads the login source from the launching intent,
 * hands it to a presenter that builds the screen, and forwards lifecycle calls to that presenter.
 * Avatar results come back through onActivityResult, which sends a picked image or a new photo on
 * to a crop step. After the crop it tells the presenter to reload the avatar. Back presses go to
 * LoginFlowUtils instead of the default finish.
 */
package com.elverix.aajachat.business.login.infofirst;

import android.content.Intent;
import android.os.Bundle;

import com.uc.videomaker.util.file.FilePathResolver;
import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.business.login.LoginFlowUtils;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.navigation.IntentNavigator;

public class InfoFirstActivity extends BaseActivity {

    private InfoFirstPresenter presenter;
    private int loginSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the presenter is built, because it fills loginSource and the constructor
        // copies that value.
        applyDefaultLayout();

        presenter = new InfoFirstPresenter(this, loginSource);
        // The presenter's view is set as content before init runs.
        setContentView(presenter.getView());
        presenter.init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        presenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter is paused before the superclass and destroyed before it below, the reverse
        // of onResume's order.
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LoginFlowUtils.handleBackPress(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0: image picked, 1: crop finished, 2: photo written to the avatar path
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The picked image's Uri is turned into a file path, and the crop saves into the
            // avatar path at avatarSize, returning here with request code 1.
            IntentNavigator.openImageCrop(
                    this,
                    1,
                    FilePathResolver.getFilePath(this, data.getData()),
                    PathConfig.getAvatarPath(),
                    AvatarView.avatarSize
            );
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            presenter.onAvatarUploaded();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The photo is already at the avatar path, so it is cropped in place and also comes
            // back as request code 1.
            IntentNavigator.openImageCrop(this, 1, PathConfig.getAvatarPath(), PathConfig.getAvatarPath(), AvatarView.avatarSize);
        }
    }

    private void applyDefaultLayout() {
        // -1 when the intent has no such extra.
        loginSource = getIntent().getIntExtra("login_source", -1);
    }
}

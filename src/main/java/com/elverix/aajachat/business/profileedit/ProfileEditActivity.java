/*
 * Hosts the profile editing screen: creates a ProfileEditPresenter, shows the view it builds, and
 * forwards each lifecycle step to it. It also receives results from the screens the form launches.
 * A chosen country goes to the presenter, and gallery or camera images are passed through a
 * cropper into the avatar file before the presenter is told the avatar is saved. Pause and destroy
 * call the presenter before the superclass, so account data is persisted and uploaded while the
 * activity is still intact.
 */
package com.elverix.aajachat.business.profileedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.uc.videomaker.util.file.FilePathResolver;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.business.login.infofirst.AvatarView;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.navigation.IntentNavigator;

/**
 * Modify personal information
 */
public class ProfileEditActivity extends BaseActivity {

    private ProfileEditPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed on entry even though the form starts with editable text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        presenter = new ProfileEditPresenter(this);
        setContentView(presenter.getView());
        presenter.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
        String source = getActivitySource();
        // Only an intent whose activity_source extra equals the whatsapp string scrolls the form
        // to its end. A missing extra compares unequal and leaves the scroll position alone.
        if (getString(R.string.whatsapp).equals(source)) {
            presenter.scrollToBottom();
        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the code the location row uses to open the chooser. Codes 0 and 2
        // feed images into the cropper, which reports back under code 1, so a finished crop always
        // comes through the third branch.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // location chosen
            String country = data.getStringExtra("country_name");
            presenter.setCountry(country);

        } else if (requestCode == 0
                && resultCode == Activity.RESULT_OK) {
            // picked from the gallery, crop it into the avatar file
            IntentNavigator.openImageCrop(this, 1,
                    FilePathResolver.resolvePath(this, data.getData()),
                    PathConfig.getAvatarPath(), AvatarView.avatarSize);

        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // crop finished
            presenter.saveProfile();

        } else if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            // captured into the avatar file, crop it in place
            IntentNavigator.openImageCrop(this, 1,
                    PathConfig.getAvatarPath(),
                    PathConfig.getAvatarPath(), AvatarView.avatarSize);
        }
    }

    private String getActivitySource() {
        return getIntent().getStringExtra("activity_source");
    }
}

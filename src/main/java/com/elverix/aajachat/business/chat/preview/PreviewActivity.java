/*
 * Builds an image or video preview from the launching intent and hosts it. onCreate picks the
 * presenter by preview type, sets its view as the content and calls create, and the later
 * lifecycle callbacks forward resume, pause and stop to that same presenter. Invalid intent data
 * throws in onCreate, so the screen never opens half-built.
 */
package com.elverix.aajachat.business.chat.preview;

import android.os.Bundle;
import android.text.TextUtils;

import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.chat.preview.image.ImagePreviewPresenter;
import com.elverix.aajachat.business.chat.preview.video.VideoPreviewPresenter;

public class PreviewActivity extends BaseActivity {

    private BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 0 previews an image, type 1 a video
        presenter = getPreviewType() == 0
                ? new ImagePreviewPresenter(this, applyDefaultLayout(), applyFitsSystemWindows())
                : new VideoPreviewPresenter(this, applyDefaultLayout(), applyFitsSystemWindows(), getWidth(), getHeight());
        setContentView(presenter.getView());
        presenter.create();
        setPageBackground(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        presenter.pause();
        // Zero resources turn off the transition animation as the screen leaves.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.stop();
        super.onDestroy();
    }

    /**
     * Returns the preview_thumbnail extra; a null or empty value throws.
     */
    private String applyDefaultLayout() {
        String temp = getIntent().getStringExtra("preview_thumbnail");
        if (TextUtils.isEmpty(temp)) {
            throw new RuntimeException("thumbnail invalid");
        }
        return temp;
    }

    /**
     * Returns the preview_file_url extra; a null or empty value throws, so presenters always get a
     * non-empty address.
     */
    private String applyFitsSystemWindows() {
        String temp = getIntent().getStringExtra("preview_file_url");
        if (TextUtils.isEmpty(temp)) {
            throw new RuntimeException("file url invalid, url = " + temp);
        }
        return temp;
    }

    /**
     * Both size getters give -1 when the extra is absent, and only the video presenter reads them.
     */
    private int getWidth() {
        return getIntent().getIntExtra("width", -1);
    }

    private int getHeight() {
        return getIntent().getIntExtra("height", -1);
    }

    private int getPreviewType() {
        int type = getIntent().getIntExtra("preview_file_type", -1);
        // Only 0 and 1 are accepted; a missing extra gives -1 and throws.
        if (type != 0 && type != 1) {
            throw new RuntimeException("preview type invalid");
        }
        return type;
    }

}

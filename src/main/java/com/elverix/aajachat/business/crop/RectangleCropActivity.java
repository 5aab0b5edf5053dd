/*
 * Hosts the square crop screen: it reads the source path, destination path and target size from
 * the Intent, builds a CropPresenter with them and shows the presenter's view. Lifecycle calls
 * pass through to the presenter, which finishes this Activity with the result. The window runs
 * fullscreen on a black background.
 */
package com.elverix.aajachat.business.crop;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.common.config.AppInfo;

/**
 * 方形图片裁切页面
 */

public class RectangleCropActivity extends BaseActivity {
    private CropPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyDefaultLayout();

        // The presenter receives this Activity as its context and casts it back to request
        // permission and to set the result.
        presenter = new CropPresenter(this, getImagePath(), getDestImagePath(), getTargetSize());
        setContentView(presenter.getView());
        presenter.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /**
     * 调用 android Window 高级 动态UI属性 调整UI 布局
     **/
    private void applyDefaultLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
    }

    private String getImagePath() {
        String imagePath = getIntent().getStringExtra("image_path");
        // A missing source path throws only when debug logging is on; otherwise the empty value is
        // passed on.
        if (TextUtils.isEmpty(imagePath) && AppInfo.debugLog) {
            throw new RuntimeException("image path invalid");
        }
        return imagePath;
    }

    private String getDestImagePath() {
        String path = getIntent().getStringExtra("crop_dest_image_path");
        // Unlike the other two extras, a missing destination throws in every build.
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("dest image path invalid");
        }
        return path;
    }

    private int getTargetSize() {
        int size = getIntent().getIntExtra("target_size", -1);
        // Yields -1 when the extra is absent, and with debug logging off that value goes on to
        // CropProcessor as the target size.
        if (size < 0 && AppInfo.debugLog) {
            throw new RuntimeException("target size invalid");
        }
        return size;
    }
}

/*
 * Base screen for the app. It sets up the window with WindowUtil, reports resume and pause to
 * Umeng analytics, and forwards permission results to PermissionRequester. Every setContentView
 * overload then paints the content frame with the default teal and makes the first child view fit
 * the system windows.
 */
package com.elverix.aajachat.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.uc.videomaker.common.permission.PermissionRequester;
import com.uc.videomaker.core.utils.WindowUtil;
import com.umeng.analytics.MobclickAgent;
import com.elverix.aajachat.common.style.ThemeTokens;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtil.setup(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // The analytics pause is reported before super.onPause, mirroring onResume, which reports
        // after super.onResume.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs only after the layout is attached, because applyDefaultLayout looks up
        // android.R.id.content and its first child.
        applyDefaultLayout();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyDefaultLayout();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyDefaultLayout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Can be called after setContentView to replace the default teal on the root content frame.
     */
    public void setPageBackground(int color) {
        ((FrameLayout)findViewById(android.R.id.content)).setBackgroundColor(color);
    }

    private void applyDefaultLayout() {
        setPageBackground(ThemeTokens.colorDeepTeal);
        applyFitsSystemWindows();
    }

    /**
     * Relies on setContentView having just added a child at index 0 to the content frame.
     */
    private void applyFitsSystemWindows() {
        ((FrameLayout)findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
    }
}

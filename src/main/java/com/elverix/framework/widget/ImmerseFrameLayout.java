/*
 * Stacks a full-size, centre-cropped background image under a content frame whose top margin
 * equals the status bar height, so the image can reach under the status bar while the content
 * starts below it. Children added to this layout, including ones inflated from XML, go into the
 * content frame rather than directly into this layout.
 */
package com.elverix.framework.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elverix.framework.utils.DisplayUtils;

import java.lang.reflect.Field;

/**
 * 沉浸式framelayout, 可设置背景
 *
 */
public class ImmerseFrameLayout extends FrameLayout {

    private AppCompatImageView backgroundImageView;
    private FrameLayout contentContainer;

    private int statusBarHeight;

    public ImmerseFrameLayout(Context context) {
        this(context, null);
    }

    public ImmerseFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmerseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundImageView = new AppCompatImageView(context);
        // Each internal view gets an id taken from its hash code.
        backgroundImageView.setId(backgroundImageView.hashCode());
        contentContainer = new FrameLayout(context);
        contentContainer.setId(contentContainer.hashCode());

        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addViewDirect(backgroundImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Below KitKat the height stays 0, so the content has no top margin.
        statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = getStatusBarHeightPx(context);
        }
        // content container sits below the status bar
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = statusBarHeight;
        addViewDirect(contentContainer, params);
    }

    /**
     * Calls the parent class directly; the overridden addView would send these internal views into
     * the content frame instead.
     */
    private void addViewDirect(View view, ViewGroup.LayoutParams params) {
        super.addView(view, -1, params);
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView variants of ViewGroup end up in this one, so every child is sent to
        // contentContainer.
        contentContainer.addView(child, index, params);
    }

    public AppCompatImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    /**
     * 获取 状态栏 高度
     */
    public static int getStatusBarHeightPx(Context context) {
        // Reads the platform's internal status_bar_height dimension id by reflection and resolves
        // it to pixels. Any exception logs a stack trace and falls back to 25dp.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            return DisplayUtils.dpToPx(25.0F);
        }
        return result;
    }
}

/*
 * Builds the crop screen as a vertical stack: a CropView that takes all the height left over,
 * above a fixed-height black bar with a cancel label at the left and a done label at the right.
 * Taps on either label go to the listener passed to the constructor, after a fast-click check
 * drops quick repeats. The owner sends the bitmap in through setBitmap and reads the crop geometry
 * through getFrame, and both pass straight through to the CropView. The constructor runs init,
 * which creates the CropView those two methods use.
 */
package com.elverix.aajachat.business.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

class CropContainer extends LinearLayout {
    private CropView cropView;
    private CropActionListener callback;

    /**
     * Receiver for the two bar buttons; each method is called from a click handler, so it runs on
     * the UI thread.
     */
    interface CropActionListener {
        void onCancel();
        void onDone();
    }

    CropContainer(Context context, CropActionListener callback) {
        super(context);
        this.callback = callback;
        init();
    }

    void setBitmap(Bitmap bitmap) {
        cropView.setImageBitmap(bitmap);
    }

    /**
     * Returns the CropView's pair of rectangles, or null while it cannot report them (no bitmap, a
     * finger down, or the snap-back animation running), so callers must check for null.
     */
    RectF[] getFrame() {
        return cropView.getShowAndCropFrame();
    }

    /**
     * Order matters: the crop view is added first so it sits above the button bar, and the bar
     * must exist before the two labels are added into it.
     */
    private void init() {
        setOrientation(VERTICAL);

        setupCropView();
        FrameLayout fl = createButtonBar();
        addCancelButton(fl);
        addDoneButton(fl);
    }

    private void setupCropView() {
        cropView = new CropView(getContext());
        cropView.setCoverColor(ThemeTokens.colorBlackAlpha50);
        cropView.setFrameColor(Color.WHITE);
        cropView.setLineColor(ThemeTokens.colorWhiteAlpha50);
        cropView.setBackgroundColor(Color.BLACK);
        cropView.setFrameWidth(ThemeTokens.sizeDp300);
        cropView.setFrameHeight(ThemeTokens.sizeDp300);
        cropView.setFrameBorderSize(ThemeTokens.sizeDp2);
        cropView.setLineSize(ThemeTokens.sizeDp1);


        // Zero height with weight 1 lets the crop view fill whatever height the fixed button bar
        // leaves.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1.0f;

        this.addView(cropView, lp);
    }

    private FrameLayout createButtonBar() {
        FrameLayout fl = new FrameLayout(getContext());
        fl.setBackgroundColor(Color.BLACK);
        this.addView(fl, LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp50);
        return fl;
    }

    private void addCancelButton(FrameLayout fl) {

        TextView tv = new TextView(getContext());
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeat taps are dropped, so the listener is not told to cancel twice.
                if (ViewUtils.isFastClick()) {
                    return;
                }

                callback.onCancel();
            }
        });
        tv.setGravity(Gravity.CENTER);
        tv.setText(R.string.cancel);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setTextColor(Color.WHITE);


        // The label sits vertically centered at the left edge.
        FrameLayout.LayoutParams
                flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.leftMargin = ThemeTokens.sizeDp16;
        flp.gravity = Gravity.CENTER_VERTICAL;
        fl.addView(tv, flp);


        //    把狭小的触摸区域模拟成更大的区域
        ViewUtils.setTouchPadding(tv, ThemeTokens.sizeDp24);
    }

    private void addDoneButton(FrameLayout fl) {
        TextView tv = new TextView(getContext());
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping quick repeat taps keeps a double tap from queuing two crop-and-save
                // jobs.
                if (ViewUtils.isFastClick()) {
                    return;
                }

                callback.onDone();
            }
        });
        tv.setGravity(Gravity.CENTER);
        tv.setText(R.string.done);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);

        // Unlike the cancel label, done gets a fixed box with its text centred inside, pinned to
        // the end edge of the bar.
        FrameLayout.LayoutParams
                flp = new FrameLayout.LayoutParams(ThemeTokens.sizeDp98, ThemeTokens.sizeDp32);
        flp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        flp.rightMargin = ThemeTokens.sizeDp16;
        fl.addView(tv, flp);
    }
}

/*
 * Shows a two-step static guide as a vertical stack: a bold title and an illustration for step
 * one, then a bold title, an indented description and a larger illustration for step two. The
 * constructor builds everything once. The on-screen order is exactly the call order in buildViews,
 * so reordering those calls reorders the guide.
 */
package com.elverix.aajachat.business.lockapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

public class LessonHintView extends LinearLayout {

    public LessonHintView(Context context) {
        super(context);
        buildViews();
    }

    /**
     * The orientation must be set before children are added, or LinearLayout's default horizontal
     * orientation would line them up side by side.
     */
    private void buildViews() {
        setOrientation(VERTICAL);
        // STEP 1
        addStep1Title();
        addStep1Image();
        // STEP 2
        addStep2Title();
        addStep2Description();
        addStep2Image();
    }

    private void addStep1Title() {
        TextView title = new TextView(getContext());
        title.setText(R.string.lesson_step1_hint_title); // step 1
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Single-line titles are kept to one row, so the image below always starts at a
        // predictable offset.
        title.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = titleParams.rightMargin = ThemeTokens.sizeDp16;
        titleParams.topMargin = ThemeTokens.sizeDp16;
        addView(title, titleParams);
    }

    private void addStep1Image() {
        ImageView image = new ImageView(getContext());
        // With fixed-size boxes, CENTER_CROP fills each box completely and trims whatever part of
        // the drawable doesn't match its aspect ratio.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.lesson_step1);
        // The image gets a fixed 300x136 dp size, and CENTER_HORIZONTAL gravity centres it because
        // it is narrower than the parent.
        LayoutParams imageParams = new LayoutParams(ThemeTokens.sizeDp300, ThemeTokens.sizeDp136);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageParams.topMargin = ThemeTokens.sizeDp24;
        addView(image, imageParams);
    }

    private void addStep2Title() {
        TextView title = new TextView(getContext());
        title.setText(R.string.lesson_step2_hint_title);  // step 2
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 32 dp top gap, double the first title's 16 dp, separates step two from the step-one
        // image.
        titleParams.topMargin = ThemeTokens.sizeDp32;
        titleParams.leftMargin = titleParams.rightMargin = ThemeTokens.sizeDp16;
        addView(title, titleParams);
    }

    private void addStep2Description() {
        TextView description = new TextView(getContext());
        description.setText(R.string.lesson_step2_hint_desc);
        description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        description.setTextColor(ThemeTokens.colorBlackAlpha50);
        LayoutParams descParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descParams.topMargin = ThemeTokens.sizeDp8;
        // The description is indented 30 dp, against 16 dp for the titles, so it reads as
        // subordinate to the step-two title.
        descParams.leftMargin = ThemeTokens.sizeDp30;
        descParams.rightMargin = ThemeTokens.sizeDp16;
        addView(description, descParams);
    }

    private void addStep2Image() {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.lesson_step2);
        // The step-two image is taller than step one's, at 226 dp against 136 dp, and it uses the
        // same 300 dp width.
        LayoutParams imageParams = new LayoutParams(ThemeTokens.sizeDp300, ThemeTokens.sizeDp226);
        imageParams.topMargin = ThemeTokens.sizeDp24;
        // The 60 dp bottom margin pads the end of the guide, which sits last in a scroll
        // container, so the image doesn't end flush with the bottom.
        imageParams.bottomMargin = ThemeTokens.sizeDp60;
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(image, imageParams);
    }
}

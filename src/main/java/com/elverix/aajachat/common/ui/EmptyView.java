/*
 * Placeholder that centres a column, an image above a hint text, inside a frame that the host
 * sizes. Both start with default drawable and string resources. setIconResId and setHintTextResId
 * replace them after construction, and either can be called any number of times.
 */
package com.elverix.aajachat.common.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

public class EmptyView extends FrameLayout {
  private ImageView iconView;
  private TextView hintView;

  public EmptyView(Context context) {
    super(context);
    initViews();
  }

  public void setIconResId(int resId) {
    iconView.setImageResource(resId);
  }

  /**
   * Takes a string resource id, not text; an unknown id throws Resources.NotFoundException.
   */
  public void setHintTextResId(int resId) {
    hintView.setText(resId);
  }

  private void initViews() {
    LinearLayout centerContent = new LinearLayout(getContext());
    centerContent.setOrientation(LinearLayout.VERTICAL);
    // A wrap-sized column with CENTER gravity stays in the middle of the frame both ways, whatever
    // size the frame gets.
    LayoutParams containerParams = new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    containerParams.gravity = Gravity.CENTER;
    addView(centerContent, containerParams);

    iconView = new ImageView(getContext());
    iconView.setImageResource(R.drawable.empty_icon);
    iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // Fixed size with CENTER_CROP, so a replacement image with another aspect ratio is cropped to
    // fill rather than letterboxed.
    LinearLayout.LayoutParams iconParams =
        new LinearLayout.LayoutParams(ThemeTokens.sizeDp68, ThemeTokens.sizeDp65);
    iconParams.gravity = Gravity.CENTER_HORIZONTAL;
    centerContent.addView(iconView, iconParams);

    hintView = new TextView(getContext());
    hintView.setText(getResources().getString(R.string.empty_hint));
    hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    hintView.setTextColor(ThemeTokens.colorBlackAlpha20);
    hintView.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    hintParams.topMargin = ThemeTokens.sizeDp16;
    hintParams.gravity = Gravity.CENTER_HORIZONTAL;
    centerContent.addView(hintView, hintParams);
  }
}

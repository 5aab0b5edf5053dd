/*
 * Error placeholder with the same centred image and hint column as EmptyView, plus an outlined
 * retry button below them. The image and hint use the same default resources and are not kept in
 * fields, so only the button can be changed after construction. Tapping retry does nothing until
 * setRetryListener gives it a listener.
 */
package com.elverix.aajachat.common.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

public class ErrorView extends FrameLayout {
  private Button retryButton;

  public ErrorView(Context context) {
    super(context);
    initViews();
  }

  /**
   * Each call replaces the previous listener on the button.
   */
  public void setRetryListener(View.OnClickListener listener) {
    retryButton.setOnClickListener(listener);
  }

  private void initViews() {
    LinearLayout centerContent = new LinearLayout(getContext());
    centerContent.setOrientation(LinearLayout.VERTICAL);
    LayoutParams containerParams = new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    containerParams.gravity = Gravity.CENTER;
    addView(centerContent, containerParams);

    ImageView iconView = new ImageView(getContext());
    iconView.setImageResource(R.drawable.empty_icon);
    iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // Same fixed size and crop as EmptyView's image, so both placeholders line up.
    LinearLayout.LayoutParams iconParams =
        new LinearLayout.LayoutParams(ThemeTokens.sizeDp68, ThemeTokens.sizeDp65);
    iconParams.gravity = Gravity.CENTER_HORIZONTAL;
    centerContent.addView(iconView, iconParams);

    TextView hintView = new TextView(getContext());
    hintView.setText(getResources().getString(R.string.empty_hint));
    hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    hintView.setTextColor(ThemeTokens.colorBlackAlpha20);
    hintView.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    hintParams.topMargin = ThemeTokens.sizeDp16;
    hintParams.gravity = Gravity.CENTER_HORIZONTAL;
    centerContent.addView(hintView, hintParams);

    retryButton = new Button(getContext());
    retryButton.setText(R.string.retry);
    retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    retryButton.setTextColor(ThemeTokens.colorTealBlue);
    retryButton.setGravity(Gravity.CENTER);
    // Outline shape built from two size tokens and the same teal blue as the label, so border and
    // text match.
    retryButton.setBackground(UiStyles.createStrokedShape(
        ThemeTokens.sizeDp2, ThemeTokens.sizeDp1, ThemeTokens.colorTealBlue));
    // Width is fixed at sizeDp100 so the button does not shrink to the label; height wraps the
    // text.
    LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(
        ThemeTokens.sizeDp100, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Same top gap as between the image and the hint, so the three items are evenly spaced.
    retryParams.topMargin = ThemeTokens.sizeDp16;
    retryParams.gravity = Gravity.CENTER_HORIZONTAL;
    centerContent.addView(retryButton, retryParams);
  }
}

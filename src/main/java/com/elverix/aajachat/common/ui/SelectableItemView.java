/*
 * One selectable row: a label on the left, a check image on the right, and a thin divider along
 * the bottom, indented from the left. The check image stays hidden until setItemSelected(true).
 * The host sets the text, an optional left drawable and the selected state. The view keeps no
 * selection state of its own beyond the check image's visibility.
 */
package com.elverix.aajachat.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;

public class SelectableItemView extends FrameLayout {
  private TextView label;
  private ImageView checkIcon;

  public SelectableItemView(Context context) {
    super(context);
    initViews();
  }

  public void setLeftDrawable(int resId) {
    Drawable drawable = getResources().getDrawable(resId);
    // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic size
    // first.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    label.setCompoundDrawables(drawable, null, null, null);
    label.setCompoundDrawablePadding(ThemeTokens.sizeDp16);
  }

  public void setDesc(String text) {
    label.setText(text);
  }

  public void setItemSelected(boolean selected) {
    // GONE takes the check out of layout. The label is laid out independently in the frame, so it
    // does not move.
    checkIcon.setVisibility(selected ? VISIBLE : GONE);
  }

  private void initViews() {
    createLabel();
    createCheckIcon();
    // The divider is added last so it is drawn above the label and check where they overlap at the
    // bottom.
    createDivider();
  }

  private void createLabel() {
    label = new TextView(getContext());
    label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    label.setTextColor(0xFF000000);
    label.setGravity(Gravity.CENTER_VERTICAL);

    LayoutParams params = new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.leftMargin = ThemeTokens.sizeDp16;
    addView(label, params);
  }

  private void createCheckIcon() {
    checkIcon = new ImageView(getContext());
    checkIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    checkIcon.setImageResource(R.drawable.selected);

    LayoutParams params = new LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
    params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    params.rightMargin = ThemeTokens.sizeDp16;
    addView(checkIcon, params);
    checkIcon.setVisibility(GONE);
  }

  private void createDivider() {
    View divider = new View(getContext());
    divider.setBackgroundColor(ThemeTokens.colorGrayE0);
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp1);
    params.gravity = Gravity.BOTTOM;
    params.leftMargin = ThemeTokens.sizeDp16;
    addView(divider, params);
  }
}

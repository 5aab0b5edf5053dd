/*
 * A white horizontal row holding an icon glyph, a title and a right-aligned description that fills
 * the rest of the width. All three strings come through the constructor. Afterwards only the
 * description can change, through setDescText.
 */
package com.elverix.aajachat.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.common.style.ThemeTokens;

public class TitleDescRow extends LinearLayout {
  private TextView descText;

  /**
   * iconCode is drawn with the icon typeface, so it should hold a code point from that font; title
   * and desc are shown as given.
   */
  public TitleDescRow(Context context, String iconCode, String title, String desc) {
    super(context);
    buildLayout(iconCode, title, desc);
  }

  public void setDescText(String text) {
    descText.setText(text);
  }

  private void buildLayout(String iconCode, String title, String desc) {
    setOrientation(HORIZONTAL);
    setBackgroundColor(0xFFFFFFFF);

    // Call order sets the left-to-right order: addTitle adds the glyph from iconCode, addSubtitle
    // the title text, and addDesc the description.
    addTitle(iconCode);
    addSubtitle(title);
    addDesc(desc);
  }

  private void addTitle(String iconCode) {
    TextView icon = new TextView(getContext());
    icon.setTypeface(UiStyles.getIconTypeface());
    icon.setText(iconCode);
    icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
    icon.setTextColor(ThemeTokens.colorBlackAlpha70);
    icon.setGravity(Gravity.CENTER);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
    params.gravity = Gravity.CENTER_VERTICAL;
    params.leftMargin = ThemeTokens.sizeDp16;
    addView(icon, params);
  }

  private void addSubtitle(String title) {
    TextView text = new TextView(getContext());
    text.setText(title);
    text.setTextColor(0xFF000000);
    text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    text.setGravity(Gravity.CENTER_VERTICAL);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.leftMargin = ThemeTokens.sizeDp16;
    addView(text, params);
  }

  private void addDesc(String desc) {
    FrameLayout wrap = new FrameLayout(getContext());
    // Added last with MATCH_PARENT width, the wrapper takes the width left after the icon and the
    // title, minus its margins.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    params.leftMargin = ThemeTokens.sizeDp12;
    params.rightMargin = ThemeTokens.sizeDp16;
    addView(wrap, params);

    descText = new TextView(getContext());
    descText.setTypeface(UiStyles.getIconTypeface());
    descText.setText(desc);
    descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    descText.setTextColor(ThemeTokens.colorBlackAlpha30);
    descText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    descText.setSingleLine();
    // A single line with a middle ellipsis keeps both ends of a long value; for example,
    // "abcdefghijklmnop" may show as "abcde…lmnop" depending on width.
    descText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    wrap.addView(descText, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
  }
}

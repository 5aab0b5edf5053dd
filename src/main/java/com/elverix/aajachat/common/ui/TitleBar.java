/*
 * Top bar with a back glyph at the left, a title at a fixed left offset, and at the right a
 * BalanceView and a help glyph that opens search. The right-hand pair is shown only when the bar's
 * context is a ClassifyActivity, decided once in the constructor. Back runs the listener from
 * setBackListener if one is set; otherwise it finishes the hosting activity. The title starts with
 * a default string resource until setTitleText changes it.
 */
package com.elverix.aajachat.common.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.classify.ClassifyActivity;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;

public class TitleBar extends FrameLayout {
  private TextView titleText;
  private TextView helpButton;
  private BalanceView balanceView;
  /**
   * Null by default, which selects the finish fallback in the back button's click handler.
   */
  private OnBackListener backListener;

  public TitleBar(Context context) {
    super(context);
    initViews();
  }

  public void setTitleText(String title) {
    titleText.setText(title);
  }

  public void setBackListener(OnBackListener listener) {
    // Passing null restores the default of finishing the activity.
    this.backListener = listener;
  }

  private void initViews() {
    setBackgroundColor(ThemeTokens.colorTealDark);
    addBackButton();
    addTitle();
    LinearLayout rightContainer = addBalanceContainer();
    addBalanceView(rightContainer);
    addHelpButton(rightContainer);
    // Must run after the balance view and help button exist, since it sets their visibility; it is
    // not rerun later.
    updateVisibility();
  }

  private void addBackButton() {
    TextView backButton = new TextView(getContext());
    backButton.setTypeface(UiStyles.getIconTypeface());
    backButton.setText("\uE625");
    backButton.setTextColor(0xFFFFFFFF);
    backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
    backButton.setGravity(Gravity.CENTER);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The fallback casts the context to Activity, so a bar built on a non-Activity context
        // with no listener throws ClassCastException on tap.
        if (backListener != null) {
          backListener.onBack();
        } else {
          ((Activity) getContext()).finish();
        }
      }
    });

    LayoutParams params = new LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
    params.gravity = Gravity.CENTER_VERTICAL;
    params.leftMargin = ThemeTokens.sizeDp16;
    addView(backButton, params);
  }

  private void addTitle() {
    titleText = new TextView(getContext());
    titleText.setText(getResources().getString(R.string.task_center_title));
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    titleText.setTextColor(0xFFFFFFFF);
    titleText.setGravity(Gravity.CENTER);

    LayoutParams params = new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_VERTICAL;
    // CENTER gravity only centres text inside its wrap-sized view. The title's position comes from
    // this left margin, not from the bar's centre.
    params.leftMargin = ThemeTokens.sizeDp72;
    addView(titleText, params);
  }

  private LinearLayout addBalanceContainer() {
    LinearLayout container = new LinearLayout(getContext());
    container.setOrientation(LinearLayout.HORIZONTAL);

    LayoutParams params = new LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Pins the container to the right edge. Inside it, the balance view comes first and the help
    // glyph sits at the far right.
    params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    params.rightMargin = ThemeTokens.sizeDp16;
    addView(container, params);
    return container;
  }

  private void addBalanceView(LinearLayout parent) {
    balanceView = new BalanceView(getContext());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ThemeTokens.sizeDp24);
    params.gravity = Gravity.CENTER_VERTICAL;
    params.rightMargin = ThemeTokens.sizeDp16;
    parent.addView(balanceView, params);
  }

  private void addHelpButton(LinearLayout parent) {
    helpButton = new TextView(getContext());
    helpButton.setTypeface(UiStyles.getIconTypeface());
    helpButton.setText("\uE624");
    helpButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
    helpButton.setTextColor(0xFFFFFFFF);
    helpButton.setGravity(Gravity.CENTER);

    LayoutParams params = new LayoutParams(ThemeTokens.sizeDp24, ThemeTokens.sizeDp24);
    params.gravity = Gravity.CENTER_VERTICAL;
    parent.addView(helpButton, params);

    helpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        IntentNavigator.openSearch(getContext());
      }
    });
  }

  private void updateVisibility() {
    // Checked only against the construction context; a bar in any other activity hides both.
    if (getContext() instanceof ClassifyActivity) {
      balanceView.setVisibility(View.VISIBLE);
      helpButton.setVisibility(View.VISIBLE);
    } else {
      balanceView.setVisibility(View.GONE);
      helpButton.setVisibility(View.GONE);
    }
  }

  public interface OnBackListener {
    void onBack();
  }
}

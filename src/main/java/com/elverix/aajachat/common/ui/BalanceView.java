/*
 * Shows the user's points as a rounded row with an icon glyph, the number and a second glyph on a
 * tinted badge, and opens the task center when tapped. The number is read from UserManager when
 * the view is built and again on every local broadcast with action
 * "com.elverix.aajachat.aaja_change". The receiver is registered in onAttachedToWindow and removed
 * in onDetachedFromWindow, so only attached views refresh. A home_mission event is reported only
 * when the view's context is MainActivity.
 */
package com.elverix.aajachat.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.business.main.MainActivity;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.user.UserManager;

public class BalanceView extends LinearLayout {
  private TextView balanceText;
  /**
   * Replaced with a fresh instance on each attach; detach unregisters the instance from the latest
   * attach.
   */
  private BalanceReceiver balanceReceiver;

  public BalanceView(Context context) {
    super(context);
    buildLayout();
  }

  /**
   * Rereads the points on each call, so it can be called directly after a change as well as from
   * the receiver. The value is shown with String.valueOf, so 1200 appears as "1200" with no
   * grouping.
   */
  public void refreshBalance() {
    balanceText.setText(String.valueOf(UserManager.getInstance().getPoints()));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    registerReceiver();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregistered before super so no broadcast refreshes a view that is leaving the window.
    unregisterReceiver();
    super.onDetachedFromWindow();
  }

  private void buildLayout() {
    setOrientation(HORIZONTAL);
    setBackground(UiStyles.createRadiusGradient(new int[]{
        0xFFFFFFFF, 0xFFFFFFFF
    }, ThemeTokens.sizeDp12));
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        IntentNavigator.openTaskCenter(getContext());
        // The task center opens from any host; only the report is tied to MainActivity, so taps
        // elsewhere go unreported.
        if (getContext() instanceof MainActivity) {
          EventReporter.homeMission();
        }
      }
    });

    // Call order sets the left-to-right order in the horizontal row.
    addIconView();
    addBalanceText();
    addCoinIcon();
  }

  private void addIconView() {
    TextView icon = new TextView(getContext());
    icon.setTypeface(UiStyles.getIconTypeface());
    icon.setText("\uE628");
    icon.setTextColor(ThemeTokens.colorTealBlue);
    icon.setGravity(Gravity.CENTER);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ThemeTokens.sizeDp16, ThemeTokens.sizeDp16);
    params.gravity = Gravity.CENTER_VERTICAL;
    params.leftMargin = ThemeTokens.sizeDp4;
    addView(icon, params);
  }

  private void addBalanceText() {
    balanceText = new TextView(getContext());
    // Set here so the number shows before any broadcast arrives.
    balanceText.setText(String.valueOf(UserManager.getInstance().getPoints()));
    balanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    balanceText.setTextColor(ThemeTokens.colorTealBlue);
    balanceText.setGravity(Gravity.CENTER);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_VERTICAL;
    params.leftMargin = ThemeTokens.sizeDp2;
    addView(balanceText, params);
  }

  private void addCoinIcon() {
    TextView icon = new TextView(getContext());
    icon.setTypeface(UiStyles.getIconTypeface());
    icon.setText("\uE626");
    icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    icon.setTextColor(0xFFFFFFFF);
    icon.setGravity(Gravity.CENTER);
    icon.setBackground(UiStyles.createRadiusGradient(new int[]{
        ThemeTokens.colorTealBlue, ThemeTokens.colorTealBlue
    }, ThemeTokens.sizeDp6));

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ThemeTokens.sizeDp12, ThemeTokens.sizeDp12);
    params.gravity = Gravity.CENTER_VERTICAL;
    params.leftMargin = ThemeTokens.sizeDp10;
    params.rightMargin = ThemeTokens.sizeDp6;
    addView(icon, params);
  }

  private void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.elverix.aajachat.aaja_change");
    balanceReceiver = new BalanceReceiver();
    // LocalBroadcastManager keeps this in-process, so only broadcasts sent through it with the
    // same action reach the receiver.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(balanceReceiver, filter);
  }

  private void unregisterReceiver() {
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(balanceReceiver);
  }

  private class BalanceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      refreshBalance();
    }
  }
}

/*
 * Shows the user's points balance with a ticket icon above a recovery hint, on a gradient
 * background. The balance is read from UserManager when the view is built, and read again whenever
 * a local broadcast with the balance-change action arrives. A second local broadcast carrying a
 * countdown duration rewrites the hint with a formatted time and bolds that part. Both receivers
 * are registered with the application-wide LocalBroadcastManager on attach and unregistered on
 * detach, so updates arrive only while the view is attached.
 */
package com.elverix.aajachat.business.taskcenter.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.videomaker.common.TimeFormatter;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.aajachat.common.user.UserManager;

public class BalanceView extends LinearLayout {
  private TextView balanceText;
  private TextView hintText;
  private BalanceReceiver balanceReceiver;
  private CountDownReceiver countDownReceiver;

  public BalanceView(Context context) {
    super(context);
    init();
  }

  /**
   * Lets callers force a redisplay without a broadcast, using the same read as BalanceReceiver.
   */
  public void refreshBalance() {
    balanceText.setText(String.valueOf(UserManager.getInstance().getPoints()));
  }

  private void init() {
    setOrientation(VERTICAL);
    setBackground(UiStyles
        .createRadiusGradient(new int[]{ThemeTokens.balanceGradientStart, ThemeTokens.balanceGradientEnd}, 0));
    buildBalanceText();
    buildHintText();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // New receiver instances are created on each attach and stored in the fields, so
    // onDetachedFromWindow always unregisters the ones currently registered.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.elverix.aajachat.second_count_down");
    countDownReceiver = new CountDownReceiver();
    LocalBroadcastManager
        .getInstance(AajaChatApplication.getAppContext())
        .registerReceiver(countDownReceiver, filter);

    IntentFilter filter1 = new IntentFilter();
    filter1.addAction("com.elverix.aajachat.aaja_change");
    balanceReceiver = new BalanceReceiver();
    LocalBroadcastManager
        .getInstance(AajaChatApplication.getAppContext())
        .registerReceiver(balanceReceiver, filter1);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Unregistering here balances each attach. Without it, the manager would keep references to
    // receivers that point at this view.
    LocalBroadcastManager
        .getInstance(AajaChatApplication.getAppContext())
        .unregisterReceiver(countDownReceiver);

    LocalBroadcastManager
        .getInstance(AajaChatApplication.getAppContext())
        .unregisterReceiver(balanceReceiver);
  }

  private void buildBalanceText() {
    balanceText = new TextView(getContext());
    balanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
    balanceText.setTextColor(Color.WHITE);
    balanceText.setGravity(Gravity.CENTER_VERTICAL);
    // setCompoundDrawables does not size the drawable, so its bounds are set to its intrinsic size
    // first.
    Drawable ticketDrawable = getResources().getDrawable(R.drawable.ticket_white);
    ticketDrawable
        .setBounds(0, 0, ticketDrawable.getIntrinsicWidth(), ticketDrawable.getIntrinsicHeight());
    balanceText.setCompoundDrawables(ticketDrawable, null, null, null);
    balanceText.setCompoundDrawablePadding(ThemeTokens.drawablePadding);
    balanceText.setText(String.valueOf(UserManager.getInstance().getPoints()));
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.topMargin = ThemeTokens.balanceTopMargin;
    params.gravity = Gravity.CENTER_HORIZONTAL;
    addView(balanceText, params);
  }

  private void buildHintText() {
    hintText = new TextView(getContext());
    hintText.setText(R.string.task_center_recovery_hint);
    hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    hintText.setTextColor(Color.WHITE);
    LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    hintParams.gravity = Gravity.CENTER_HORIZONTAL;
    hintParams.topMargin = ThemeTokens.hintTopMargin;
    addView(hintText, hintParams);
  }

  private class CountDownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing extra yields -1, which the check below ignores, leaving the hint unchanged; a
      // duration of zero is still shown.
      long duration = intent.getLongExtra("count_down_duration", -1);
      if (duration >= 0) {
        String hint = getResources()
            .getString(R.string.task_center_recovery_hint) + " " + TimeFormatter
            .format(duration);
        SpannableString spannableString = new SpannableString(hint);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Bolding starts after the first "at " in the combined text and runs to the end, covering
        // the formatted time. If the string has no "at ", indexOf returns -1, the start becomes 2,
        // and everything after the first two characters is bolded.
        int styleStartIndex = hint.indexOf("at ") + "at ".length();
        spannableString.setSpan(styleSpan, styleStartIndex, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hintText.setText(spannableString);
      }
    }
  }

  /**
   * Ignores the intent's contents and re-reads the points from UserManager.
   */
  private class BalanceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      balanceText.setText(String.valueOf(UserManager.getInstance().getPoints()));
    }
  }
}

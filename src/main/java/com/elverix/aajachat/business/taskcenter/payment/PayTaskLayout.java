/*
 * A white vertical section that holds a bold title and a single task row for the paid task. The
 * constructor builds both views once. refresh() rebinds the row with a freshly built item each
 * time, so the row stays unbound until refresh is first called. Taps on the row are forwarded to
 * the ClickListener given at construction.
 */
package com.elverix.aajachat.business.taskcenter.payment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.TaskItem;
import com.elverix.aajachat.business.taskcenter.view.TaskItemView;
import com.elverix.aajachat.common.style.ThemeTokens;

class PayTaskLayout extends LinearLayout {
  /**
   * Receives the row's taps. It is read only when a tap happens, through the wrapper built in
   * bindPayItem.
   */
  private ClickListener listener;
  private TaskItemView rewardItem;

  PayTaskLayout(Context context, ClickListener listener) {
    super(context);
    this.listener = listener;
    init();
  }

  /**
   * This must be called before the row shows any content, because init only creates an empty
   * TaskItemView.
   */
  void refresh(){
    bindPayItem();
  }

  private void init(){
    setBackgroundColor(Color.WHITE);
    setOrientation(VERTICAL);
    addTitle();
    addRewardItem();
  }

  private void addTitle(){
    TextView textView = new TextView(getContext());
    textView.setText(R.string.pay_task);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    textView.setTextColor(ThemeTokens.sectionTitleColor);
    textView.setTypeface(Typeface.DEFAULT_BOLD);
    textView.setGravity(Gravity.CENTER_VERTICAL);
    // The height comes from the theme token.
    LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sectionTitleHeight);
    layoutParams.leftMargin = ThemeTokens.marginNormal;
    addView(textView, layoutParams);
  }

  private void addRewardItem() {
    rewardItem = new TaskItemView(getContext());
    addView(rewardItem,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
  }

  private void bindPayItem() {
    View.OnClickListener listener1 = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onPayTaskClick();
      }
    };
    // A new TaskItem is built on every refresh, so the title is read again from resources each
    // time.
    TaskItem item = PayTaskFactory.create(getContext(),listener1);
    rewardItem.bind(item);
  }

  /**
   * Implemented by PayTaskPage, which passes itself in.
   */
  interface ClickListener {
    void onPayTaskClick();
  }

}

/*
 * Single country row that shows the name with its code and a bottom divider. A click reports the
 * bound item to the listener.
 */
package com.elverix.aajachat.business.loctionchoose.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elverix.aajachat.business.loctionchoose.OnLocationSelectedListener;
import com.elverix.aajachat.business.loctionchoose.model.LocationItem;
import com.elverix.aajachat.common.style.ThemeTokens;

@SuppressWarnings("WeakerAccess")
public class LocationItemView extends FrameLayout {
  private TextView nameView;
  private OnLocationSelectedListener listener;

  public LocationItemView(Context context, OnLocationSelectedListener listener) {
    super(context);
    this.listener = listener;
    initView();
  }

  /**
   * A name "X" with code "Y" shows as "X(Y)". The parser gives "" for a missing code, which shows
   * as "X()". The click listener is replaced on every bind, so a recycled row reports the item it
   * currently shows.
   */
  public void bind(final LocationItem item) {
    nameView.setText(item.text + "(" +item.code + ")");
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onLocationSelected(item);
      }
    });
  }

  private void initView() {
    nameView = new TextView(getContext());
    nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    nameView.setTextColor(Color.BLACK);
    nameView.setPadding(ThemeTokens.sizeDp24, 0, 0, 0);
    nameView.setGravity(Gravity.CENTER_VERTICAL);
    addView(nameView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    // The 1dp divider sits at the bottom and starts 24dp in, matching the text padding.
    View line = new View(getContext());
    line.setBackgroundColor(ThemeTokens.colorBlackAlpha5);
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp1);
    params.gravity = Gravity.BOTTOM;
    params.leftMargin = ThemeTokens.sizeDp24;
    addView(line, params);
  }

}

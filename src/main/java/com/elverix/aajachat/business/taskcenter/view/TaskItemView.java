/*
 * Builds one task row: a rounded horizontal container holding an icon, a two-line title and an
 * action button, with a spacer view beneath it. The views are created once in the constructor.
 * bind() copies a TaskItem's icon, title, click listener and status into them and restyles the
 * button for that status, and getTaskState returns the status from the last bind. Because the
 * views are reused across binds, each status branch sets the same five button properties:
 * background, typeface, text, text size and color.
 */
package com.elverix.aajachat.business.taskcenter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.taskcenter.TaskItem;
import com.elverix.aajachat.business.taskcenter.TaskStatus;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class TaskItemView extends LinearLayout {
  private ImageView icon;
  private TextView title;
  private TextView actionButton;
  /**
   * Stays null until bind is first called.
   */
  private TaskStatus state;
  private LinearLayout container;

  public TaskItemView(Context context) {
    super(context);
    initViews();
  }

  public void bind(TaskItem task) {
    state = task.status;
    icon.setImageResource(task.iconRes);
    title.setText(task.title);
    // A task with no background of its own keeps whatever the container already has, either the
    // default gradient or a background from an earlier bind.
    if (task.icon != null) {
      container.setBackground(task.icon);
    }
    // The listener goes on the whole row, not on the button, so a tap anywhere on the row fires
    // it. A null listener removes any earlier one.
    setOnClickListener(task.clickListener);
    // A status outside the three cases leaves the button exactly as the previous bind styled it.
    switch (task.status) {
      case NORMAL:
        actionButton.setBackground(UiStyles.createStrokedShape(ThemeTokens.buttonCornerRadius, ThemeTokens.strokeWidth, ThemeTokens.accentColor));
        actionButton.setTypeface(UiStyles.getIconTypeface());
        // The total sits between a plus sign and a glyph drawn with the icon typeface set above,
        // so a total of 10 reads as "+10" followed by the glyph.
        actionButton.setText("+" + task.progressTotal + "\ue628");
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        actionButton.setTextColor(ThemeTokens.accentColor);
        break;

      case RECEIVE:
        actionButton.setBackground(UiStyles.createRadiusGradient(new int[]{ThemeTokens.receiveButtonColor, ThemeTokens.receiveButtonColor}, ThemeTokens.buttonCornerRadius));
        // A view bound NORMAL before still holds the icon typeface, so the label font is reset.
        actionButton.setTypeface(Typeface.DEFAULT);
        actionButton.setText(R.string.collect);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionButton.setTextColor(Color.WHITE);
        break;

      case DONE:
        actionButton.setBackground(UiStyles.createRadiusGradient(new int[]{ThemeTokens.doneButtonColor, ThemeTokens.doneButtonColor}, ThemeTokens.buttonCornerRadius));
        actionButton.setTypeface(Typeface.DEFAULT);
        // Unlike RECEIVE's fixed label, the DONE label is a string resource that each item
        // supplies.
        actionButton.setText(task.buttonTextRes);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionButton.setTextColor(Color.WHITE);

        break;
    }
  }

  public TaskStatus getTaskState() {
    return state;
  }


  private void initViews() {
    setOrientation(VERTICAL);


    LinearLayout.LayoutParams containerLp;
    int itemSize = ThemeTokens.itemHeight;

    // container
    container = new LinearLayout(getContext());
    container.setOrientation(HORIZONTAL);
    container.setBackground(
        UiStyles.createRadiusGradient(new int[]{ThemeTokens.itemBackgroundColor, ThemeTokens.itemBackgroundColor}, ThemeTokens.itemCornerRadius));
    containerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemSize);
    containerLp.leftMargin = containerLp.rightMargin = ThemeTokens.itemHorizontalMargin;
    addView(container, containerLp);

    // An empty spacer of normal-margin height below the container separates stacked rows.
    View gap = new View(getContext());
    addView(gap, LayoutParams.MATCH_PARENT, ThemeTokens.marginNormal);

    // icon
    int iconSize = ThemeTokens.iconSize;
    LinearLayout.LayoutParams iconLp;
    icon = new ImageView(getContext());
    icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    iconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
    iconLp.gravity = Gravity.CENTER_VERTICAL;
    iconLp.leftMargin = ThemeTokens.itemHorizontalMargin;
    container.addView(icon, iconLp);

    // title
    int desc = ThemeTokens.marginNormal;
    LinearLayout.LayoutParams titleLp;
    title = new TextView(getContext());
    title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    title.setTextColor(ThemeTokens.itemTitleColor);
    title.setMaxLines(2);
    // A zero width with weight 1 lets the title take the space left between the icon and the
    // button, wrapping to at most two lines.
    titleLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
    titleLp.gravity = Gravity.CENTER_VERTICAL;
    titleLp.weight = 1f;
    titleLp.leftMargin = desc;
    container.addView(title, titleLp);

    // button
    LinearLayout.LayoutParams buttonLp;
    actionButton = new TextView(getContext());
    actionButton.setGravity(Gravity.CENTER);
    int buttonWidth = ThemeTokens.buttonWidth;
    int buttonHeight = ThemeTokens.buttonHeight;
    buttonLp = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
    buttonLp.gravity = Gravity.CENTER_VERTICAL;
    buttonLp.leftMargin = buttonLp.rightMargin = ThemeTokens.marginNormal;
    container.addView(actionButton, buttonLp);
  }
}

/*
 * Draws a gender field: a small grey title, then a row with the male label and its round toggle
 * followed by the female label and its toggle, then a thin divider. The two toggles work as a
 * radio pair. Each click handler paints its own button as selected, with a fill colour, a glyph
 * and a bold label. It resets the other button to the outline with no glyph and a normal label,
 * then reports 1 for male or 2 for female. setGender reuses these handlers through performClick,
 * so a preset value updates the visuals and notifies the listener. Nothing is selected when the
 * view is built.
 */
package com.elverix.aajachat.business.login.infofirst;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.videomaker.common.util.ViewUtils;
import com.elverix.aajachat.R;
import com.elverix.aajachat.common.style.ThemeTokens;
import com.elverix.aajachat.common.ui.UiStyles;

public class GenderPickerView extends LinearLayout {

    /**
     * Called on every click, including a repeat click on the option that is already selected, so
     * it can receive the same value twice.
     */
    private OnGenderSelectedListener listener;
    /**
     * The labels and buttons are fields because each button's click handler also restyles the
     * opposite label and button.
     */
    private TextView maleLabel;
    private TextView femaleLabel;
    private TextView maleButton;
    private TextView femaleButton;

    public GenderPickerView(Context context, OnGenderSelectedListener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    /**
     * Only 1 and 2 have an effect; 0 or any other value leaves the current selection unchanged and
     * notifies no one. Because it goes through performClick, setGender(2) ends in
     * onGenderSelected(2), exactly as if the user had tapped it.
     */
    public void setGender(int gender) {
        if (gender == 1) {
            maleButton.performClick();
        } else if (gender == 2) {
            femaleButton.performClick();
        }
    }

    /**
     * Children are stacked top to bottom in call order: title, option row, divider.
     */
    private void init() {
        setOrientation(VERTICAL);

        initTitle();

        initOptionRow();

        initDivider();
    }

    private void initTitle() {
        TextView title = new TextView(getContext());
        title.setText(R.string.gender);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        title.setTextColor(ThemeTokens.colorBlackAlpha30);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ThemeTokens.sizeDp24;
        addView(title, layoutParams);
    }

    /**
     * The four views must be added in this order to lay out as label, button, label, button. The
     * female label's 72dp left margin makes the gap between the two pairs.
     */
    private void initOptionRow() {
        LinearLayout option = createOptionRow();
        addMaleLabel(option);
        addMaleButton(option);
        addFemaleLabel(option);
        addFemaleButton(option);
    }

    private void initDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeTokens.colorBlackAlpha5);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp1);
        layoutParams.topMargin = ThemeTokens.sizeDp10;
        layoutParams.leftMargin = ThemeTokens.sizeDp24;
        addView(divider, layoutParams);
    }

    /**
     * The row is attached to this view before it is returned, so callers only add children into
     * it.
     */
    private LinearLayout createOptionRow() {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ThemeTokens.sizeDp8;
        layoutParams.leftMargin = ThemeTokens.sizeDp24;
        addView(bar, layoutParams);
        return bar;
    }

    private void addMaleLabel(LinearLayout parent) {
        maleLabel = new TextView(getContext());
        maleLabel.setText(R.string.male);
        maleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        maleLabel.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(maleLabel, layoutParams);
    }

    private void addMaleButton(LinearLayout parent) {
        maleButton = new TextView(getContext());
        maleButton.setTypeface(UiStyles.getIconTypeface());
        // Unselected buttons show no text; the glyph is set only when the button is selected.
        maleButton.setText("");
        maleButton.setGravity(Gravity.CENTER);
        maleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        maleButton.setTextColor(Color.WHITE);
        maleButton.setBackground(getUnSelectedDrawable());
        maleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In one handler the male side turns selected and the female side is cleared, so
                // at most one option looks selected at a time.
                maleButton.setBackground(getMaleSelectedDrawable());
                maleButton.setText("\ue634");
                maleLabel.setTypeface(Typeface.DEFAULT_BOLD);
                femaleButton.setBackground(getUnSelectedDrawable());
                femaleButton.setText("");
                femaleLabel.setTypeface(Typeface.DEFAULT);
                // Reported only after both buttons are restyled, so the listener sees the visuals
                // already matching the value.
                listener.onGenderSelected(1);
            }
        });
        // A 16dp square, and the 8dp radius used by each background is half of that, so both the
        // outline and the filled states draw as circles.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ThemeTokens.sizeDp16, ThemeTokens.sizeDp16);
        layoutParams.leftMargin = ThemeTokens.sizeDp4;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(maleButton, layoutParams);
        ViewUtils.setRippleRadius(maleButton, ThemeTokens.sizeDp24);
    }

    private void addFemaleLabel(LinearLayout parent) {
        femaleLabel = new TextView(getContext());
        femaleLabel.setText(R.string.female);
        femaleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        femaleLabel.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ThemeTokens.sizeDp72;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(femaleLabel, layoutParams);
    }

    private void addFemaleButton(LinearLayout parent) {
        femaleButton = new TextView(getContext());
        femaleButton.setTypeface(UiStyles.getIconTypeface());
        femaleButton.setText("");
        femaleButton.setGravity(Gravity.CENTER);
        femaleButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        femaleButton.setTextColor(Color.WHITE);
        femaleButton.setBackground(getUnSelectedDrawable());
        femaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the male handler: female becomes selected in pink, male is cleared,
                // and 2 is reported.
                femaleButton.setBackground(getFemaleSelectedDrawable());
                femaleButton.setText("\ue631");
                femaleLabel.setTypeface(Typeface.DEFAULT_BOLD);
                maleButton.setBackground(getUnSelectedDrawable());
                maleButton.setText("");
                maleLabel.setTypeface(Typeface.DEFAULT);
                listener.onGenderSelected(2);
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ThemeTokens.sizeDp16, ThemeTokens.sizeDp16);
        layoutParams.leftMargin = ThemeTokens.sizeDp4;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(femaleButton, layoutParams);
    }

    /**
     * Outline shape in 30% black shown on any button that is not selected, both when the view is
     * built and after the other option is chosen.
     */
    private Drawable getUnSelectedDrawable() {
        return UiStyles.createStrokedShape(ThemeTokens.sizeDp8, ThemeTokens.sizeDp2, ThemeTokens.colorBlackAlpha30);
    }

    private Drawable getMaleSelectedDrawable() {
        return UiStyles.createRadiusGradient(new int[]{
                ThemeTokens.colorSkyBlue, ThemeTokens.colorSkyBlue
        }, ThemeTokens.sizeDp8);
    }

    private Drawable getFemaleSelectedDrawable() {
        return UiStyles.createRadiusGradient(new int[]{
                ThemeTokens.colorPink, ThemeTokens.colorPink
        }, ThemeTokens.sizeDp8);
    }

    /**
     * gender is 1 for male and 2 for female; the presenter treats its own starting 0 as not
     * chosen.
     */
    public interface OnGenderSelectedListener {
        void onGenderSelected(int gender);
    }
}

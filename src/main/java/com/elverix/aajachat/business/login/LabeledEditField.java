/*
 * An editable form row: a vertical LinearLayout stacking a small label, a borderless bold EditText
 * that fills the remaining height by weight, and a 1dp divider. The view registers itself as the
 * EditText's TextWatcher. After every change it reports the full text to the ValueChangeListener,
 * tagged with the hint string resource id, which serves as the field id. setMaxLine and
 * setMaxLength adjust the input after construction.
 */
package com.elverix.aajachat.business.login;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elverix.aajachat.common.style.ThemeTokens;

public class LabeledEditField extends LinearLayout implements TextWatcher {
    public interface ValueChangeListener {
        void onValueChanged(int field, String value);
    }

    private EditText editText;
    /**
     * This holds the hint resource id from the constructor, so two fields built with the same hint
     * report the same id.
     */
    private int fieldId;
    private ValueChangeListener listener;

    public LabeledEditField(Context context, int labelStrRes, int hintStrRes, ValueChangeListener listener) {
        super(context);

        this.fieldId = hintStrRes;
        this.listener = listener;
        init(labelStrRes, hintStrRes);
    }

    /**
     * Null or empty values are skipped. A non-empty value goes through afterTextChanged, so the
     * listener also hears about text set from code.
     */
    public void setText(String value) {
        if (!TextUtils.isEmpty(value)) {
            editText.setText(value);
        }
    }

    /**
     * Input types or filters set directly on this EditText replace those from setMaxLine or
     * setMaxLength, and the reverse.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setMaxLine(int maxLines) {
        // This also replaces any input type set earlier with TYPE_CLASS_TEXT, multi-line when more
        // than one line is allowed.
        editText.setInputType(maxLines > 1
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                : InputType.TYPE_CLASS_TEXT);
        editText.setMaxLines(maxLines);
    }

    /**
     * setFilters replaces the whole filter array, so any earlier filter is dropped. For example,
     * after setMaxLength(20), typed input stops at 20 characters.
     */
    public void setMaxLength(int maxLength) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(FilterArray);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This fires after every edit, including setText. s.toString() gives the whole current
        // text, not just the changed part.
        listener.onValueChanged(fieldId, s.toString());
    }

    private void init(int labelStrRes, int hintStrRes) {
        setOrientation(VERTICAL);

        addLabel(labelStrRes);
        addEditText(hintStrRes);
        addDivider();
    }

    private void addLabel(int strRes) {
        TextView label = new TextView(getContext());
        label.setText(strRes);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        label.setTextColor(ThemeTokens.colorBlackAlpha30);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ThemeTokens.sizeDp24;
        addView(label, params);
    }

    private void addEditText(int hintTextRes) {
        editText = new EditText(getContext());
        // With no background the EditText has no default underline; the divider added below draws
        // the only line.
        editText.setBackground(null);
        editText.setHint(hintTextRes);
        editText.setHintTextColor(ThemeTokens.colorBlackAlpha30);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editText.setTextColor(0xff000000);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTypeface(Typeface.DEFAULT_BOLD);
        editText.addTextChangedListener(this);
        // A height of 0 with weight 1 lets the EditText take whatever height the row has left
        // after the label and divider.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        params.leftMargin = params.rightMargin = ThemeTokens.sizeDp24;
        addView(editText, params);
    }

    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeTokens.colorBlackAlpha5);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp1);
        params.leftMargin = ThemeTokens.sizeDp24;
        addView(divider, params);
    }
}

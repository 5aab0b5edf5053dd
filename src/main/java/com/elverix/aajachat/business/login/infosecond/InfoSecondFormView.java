/*
 * Builds the profile form under the login title bar: a birthday row that opens a date picker, a
 * location row that opens the location chooser for a result, a one-line email field, and a done
 * button. Birthday picks, email edits and done clicks all go to the one listener. The listener
 * then drives the form back through setDoneEnabled, setLocation and setEmail.
 */
package com.elverix.aajachat.business.login.infosecond;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.elverix.aajachat.R;
import com.elverix.aajachat.business.login.ActionButton;
import com.elverix.aajachat.business.login.InfoRowView;
import com.elverix.aajachat.business.login.LabeledEditField;
import com.elverix.aajachat.business.login.LoginTitleBar;
import com.elverix.aajachat.common.navigation.IntentNavigator;
import com.elverix.aajachat.common.style.ThemeTokens;

import java.util.Calendar;

class InfoSecondFormView extends LoginTitleBar {

  private InfoSecondListener listener;
  private InfoRowView        locationField;
  private LabeledEditField   emailField;
  private ActionButton       doneButton;
  private boolean            enabled = true;

  /**
   * A single listener takes the email field's value changes, the button's clicks and birthday
   * picks, so the presenter can pass itself as all three.
   */
  interface InfoSecondListener extends LabeledEditField.ValueChangeListener, ActionButton.ButtonClickListener {
    void onBirthdaySet(String date, int age);
  }

  InfoSecondFormView(Context context, String titleIcon, int title, InfoSecondListener listener) {
    super(context, titleIcon, title);
    this.listener = listener;
    initViews();
  }

  void setDoneEnabled(boolean enabled) {
    doneButton.setActive(enabled);
  }

  void setLocation(String location) {
    locationField.setValue(location);
  }

  void setEmail(String email) {
    emailField.setText(email);
  }

  private void initViews() {
    initBirthdayRow();
    initLocationRow();
    initEmailRow();
    initDoneButton();
  }

  private void initBirthdayRow() {
    final InfoRowView birthdayRow =
        new InfoRowView(getContext(), R.string.birthday, R.string.input_birthday_hint);
    birthdayRow.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taken at click time; it opens the picker on today and also supplies the current date for
        // the age.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePicker =
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
              public void onDateSet(DatePicker view, int y, int m, int d) {
                // Shown as day-month-year; the age counts whole years
                String date = d + "-" + (m + 1) + "-" + y;
                birthdayRow.setValue(date);
                // Age is the year difference, less one until the birthday has passed in the
                // current year.
                int age = c.get(Calendar.YEAR) - y;
                if (m > c.get(Calendar.MONTH)
                    || (m == c.get(Calendar.MONTH) && d > c.get(Calendar.DAY_OF_MONTH))) {
                  // For example, a year difference of 30 with picked month index 7 and current
                  // month index 3 gives 29. A future date can give a negative age here; the
                  // listener receives it as is.
                  age--;
                }
                listener.onBirthdaySet(date, age);
              }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Cancelling only dismisses the dialog; onDateSet is not called, so the row and the
        // listener keep their previous birthday.
        datePicker.setCancelable(true);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.show();
      }
    });
    LayoutParams
        lp =
        new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
    lp.topMargin = ThemeTokens.sizeDp24;
    addView(birthdayRow, lp);
  }

  private void initLocationRow() {
    locationField =
        new InfoRowView(getContext(), R.string.location, R.string.input_location_hint);
    locationField.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Request code 3 must match the one InfoSecondActivity checks in onActivityResult. The
        // cast requires the view to be created with an Activity context.
        IntentNavigator.openLocationChoose((Activity) getContext(), 3);
      }
    });
    LayoutParams
        lp =
        new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
    lp.topMargin = ThemeTokens.sizeDp32;
    addView(locationField, lp);
  }

  private void initEmailRow() {
    emailField =
        new LabeledEditField(getContext(), R.string.email, R.string.input_email_hint,
            listener);
    // Keeps the email entry to a single line.
    emailField.setMaxLine(1);
    LayoutParams
        lp =
        new LayoutParams(LayoutParams.MATCH_PARENT, ThemeTokens.sizeDp60);
    lp.topMargin = ThemeTokens.sizeDp32;
    addView(emailField, lp);
  }

  private void initDoneButton() {
    doneButton = new ActionButton(getContext(), R.string.done_upper, listener);
    // With zero height and weight 1, the button takes whatever space the rows above leave.
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
    lp.weight = 1;
    addView(doneButton, lp);
  }
}

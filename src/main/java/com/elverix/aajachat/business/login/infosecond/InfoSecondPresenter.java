/*
 * Holds the profile step's birthday, country, email and age, seeds them from the stored account,
 * and keeps them in step with the form view it creates. start asks for location permission first.
 * Once that is held or granted, it fills an empty country from the device location on a background
 * task and tries to prefill the email from the first Google account. Form callbacks update the
 * fields and recheck whether done may be enabled. onPause writes every field back to the account,
 * and done finishes the login flow.
 */
package com.elverix.aajachat.business.login.infosecond;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.uc.videomaker.util.file.FilePathResolver;
import com.uc.videomaker.common.permission.PermissionCallback;
import com.uc.videomaker.common.permission.PermissionChecker;
import com.uc.videomaker.common.permission.PermissionRequester;
import com.uc.videomaker.common.permission.PermissionType;
import com.elverix.aajachat.R;
import com.elverix.aajachat.base.BasePresenter;
import com.elverix.aajachat.business.login.LoginFlowUtils;
import com.elverix.aajachat.common.analytics.EventReporter;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.location.LocationHelper;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.utils.thread.task.BackgroundTask;
import com.elverix.framework.utils.thread.task.TaskCallback;
import com.elverix.framework.utils.thread.executor.ThreadUtils;

class InfoSecondPresenter extends BasePresenter implements InfoSecondFormView.InfoSecondListener {

  private String                  birthday;
  private String                  country;
  private String                  email;
  private int                     age;
  private int     loginSource;
  private InfoSecondFormView formView;

  InfoSecondPresenter(Context context, int loginSource) {
    super(context);
    // Seeding from the account means a field the user never touches is written back unchanged in
    // onPause.
    birthday = AccountManager2.getInstance().getAccount().mBirthDay;
    country = AccountManager2.getInstance().getAccount().mCountry;
    email = AccountManager2.getInstance().getAccount().mEmail;
    age = AccountManager2.getInstance().getAccount().mAge;
    this.loginSource = loginSource;
    formView = new InfoSecondFormView(context, "\ue622", R.string.edit_profile,
        this);

  }

  @Override
  public void start() {
    // Email prefill is chained behind location permission; if that is denied, neither the country
    // lookup nor the accounts request runs.
    if (PermissionChecker.hasPermission(context, PermissionType.LOCATION)) {
      loadCountryFromLocation();
      requestAccountEmail();
    } else {
      PermissionRequester.getInstance()
          .request((Activity) context, PermissionType.LOCATION, new PermissionCallback() {
            @Override
            public void onGranted() {
              loadCountryFromLocation();
              requestAccountEmail();
            }

            @Override
            public void onDenied(String[] permissions) {

            }
          });
    }
    // These analytics fire right away, whatever the permission outcome. Source 102 adds a second
    // event, here and in onClick.
    EventReporter.loginStep2();
    if (loginSource == 102) {
      EventReporter.chatLoginStep2();
    }
  }

  // Persists the edited profile whenever the screen is left
  @Override
  public void onPause() {
    // Runs on every pause, not only on done, so partial edits are persisted too; the avatar is
    // reset to the resolved avatar path each time.
    AccountManager2.getInstance().setBirthDay(birthday).setCountry(country).setEmail(email).setAge(age).persistAccount();
    AccountManager2.getInstance().setAvatar(FilePathResolver.resolve(PathConfig.getAvatarPath()));
  }

  @Override
  public View getView() {
    return formView;
  }

  @Override
  public void onClick() {
    LoginFlowUtils.finishLogin();
    EventReporter.loginStep2Done();
    if (loginSource == 102) {
      EventReporter.chatLoginStep2d();
    }
  }

  @Override
  public void onValueChanged(int number, String value) {
    // Any email edit replaces the stored email; the number argument is ignored. Email does not
    // affect whether done is enabled.
    email = value;
    refreshSubmitState();
  }

  @Override
  public void onBirthdaySet(String date, int age) {
    birthday = date;
    // Zero or negative ages, such as -1 from a date later this year, are stored as 0.
    if (age > 0) {
      this.age = age;
    } else {
      this.age = 0;
    }
    refreshSubmitState();
  }

  private void loadCountryFromLocation() {
    // A country already loaded from the account is kept, and the location lookup is skipped.
    if (!TextUtils.isEmpty(country)) {
      return;
    }
    BackgroundTask.create(new BackgroundTask() {
      @Override
      protected Object doInBackground() {
        return findCountryName();
      }

      protected String findCountryName() {
        return LocationHelper.getCountryName((Activity) context);
      }
    }).setCallback(new TaskCallback<String>() {
      @Override
      public void onResult(String countryName) {
        // An empty lookup result is dropped, leaving the country unset and done disabled.
        if (!TextUtils.isEmpty(countryName)) {
          setCountry(countryName);
        }
      }
    }).build().execute();
  }

  /**
   * Both the location lookup and the activity's chooser result arrive here. Empty names are
   * ignored, so an existing country is never cleared.
   */
  public void setCountry(String countryName) {
    if (TextUtils.isEmpty(countryName)) {
      return;
    }
    country = countryName;
    formView.setLocation(countryName);
    refreshSubmitState();
  }

  // The done button is enabled only once birthday and country are filled in
  private void refreshSubmitState() {
    // The check is posted with a 300 ms delay and reads the fields when it runs, so it reflects
    // the latest birthday and country, not the values at posting time.
    ThreadUtils.postDelayed(2, new Runnable() {
      @Override
      public void run() {
        if (!TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(country)) {
          formView.setDoneEnabled(true);
        } else {
          formView.setDoneEnabled(false);
        }
      }
    }, 300L);
  }

  private void requestAccountEmail() {
    if (PermissionChecker.hasPermission(context, PermissionType.ACCOUNTS)) {
      fillEmailFromAccount();
    } else {
      PermissionRequester.getInstance()
          .request((Activity) context, PermissionType.ACCOUNTS, new PermissionCallback() {
            @Override
            public void onGranted() {
              fillEmailFromAccount();
            }

            @Override
            public void onDenied(String[] permissions) {

            }
          });
    }
  }

  private void fillEmailFromAccount() {
    String googleAccount = "com.google";
    // Only the first account of type "com.google" is used. With none, the email field is left as
    // it was.
    Account[] accounts = AccountManager.get(context).getAccountsByType(googleAccount);
    Account account = null;
    if (accounts.length > 0) {
      account = accounts[0];
    }
    if (account != null) {
      formView.setEmail(account.name);
    }
  }
}

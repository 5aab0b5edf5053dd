/*
 * Runs the second profile-info step of login. It reads the login source from the launching intent,
 * builds the presenter, shows the presenter's view and starts it, then passes resume, pause and
 * destroy on to the presenter. Back presses go to the shared login-flow handler. A successful
 * result from the location chooser hands the chosen country name to the presenter.
 */
package com.elverix.aajachat.business.login.infosecond;

import android.content.Intent;
import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.business.login.LoginFlowUtils;

public class InfoSecondActivity extends BaseActivity {

  private InfoSecondPresenter presenter;
  private int  loginSource;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // This must run before the presenter is built, because the presenter takes the source in its
    // constructor.
    readLoginSource();

    presenter = new InfoSecondPresenter(this, loginSource);
    setContentView(presenter.getView());
    presenter.start();
  }

  @Override
  protected void onResume() {
    super.onResume();

    presenter.onResume();
  }

  @Override
  protected void onPause() {
    presenter.onPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    presenter.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    LoginFlowUtils.handleBackPress(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 3 is the request code used when opening the location chooser
    if (requestCode == 3) {
      if (resultCode == RESULT_OK) {
        String countryName = data.getStringExtra("country_name");
        presenter.setCountry(countryName);
      }
    }
  }

  private void readLoginSource() {
    // When the extra is absent the source is -1, so the presenter sends none of its source-102
    // events.
    loginSource = getIntent().getIntExtra("login_source", -1);
  }

}

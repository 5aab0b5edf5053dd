/*
 * Hosts the phone login screen. It reads the phone number, group bean and login source from the
 * launching intent, builds the presenter from the number and source, shows its view and forwards
 * lifecycle calls. On every resume and every returning activity result it sets RESULT_OK again
 * with the original phone number and group bean. That way the caller gets them back whenever this
 * screen finishes.
 */
package com.elverix.aajachat.business.login.landing;

import android.content.Intent;
import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;
import com.elverix.aajachat.common.bean.GroupBean;

public class LoginLandingActivity extends BaseActivity {

  private int  loginSource;
  private String phoneNumber;
  private LoginLandingPresenter presenter;
  private GroupBean groupBean;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    readPhoneNumber();
    readGroupBean();
    readLoginSource();

    presenter = new LoginLandingPresenter(this, phoneNumber,  loginSource);
    setContentView(presenter.getView());
    presenter.start();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Called before the presenter's resume, so the result is in place even if the screen finishes
    // right after.
    sendResult();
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

  private void readPhoneNumber() {
    phoneNumber = getIntent().getStringExtra("phone_number");
  }

  private void readGroupBean() {
    // The group bean is not given to the presenter; it is only returned in the result.
    groupBean = (GroupBean) getIntent().getSerializableExtra("group_bean");
  }

  private void readLoginSource() {
    loginSource = getIntent().getIntExtra("login_source", -1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    sendResult();
  }

  // Hands the incoming phone number and group back to the caller
  private void sendResult() {
    Intent intent = new Intent();
    intent.putExtra("phone_number", phoneNumber);
    intent.putExtra("group_bean", groupBean);
    setResult(RESULT_OK, intent);
  }

}

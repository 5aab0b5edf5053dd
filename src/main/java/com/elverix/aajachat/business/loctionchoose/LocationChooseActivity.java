/*
 * Hosts the location picker and hands it to the presenter. The activity builds the presenter, uses
 * its view as the content, starts it and then forwards resume, pause and destroy.
 */
package com.elverix.aajachat.business.loctionchoose;

import android.os.Bundle;

import com.elverix.aajachat.base.BaseActivity;

public class LocationChooseActivity extends BaseActivity {
  private LocationChoosePresenter presenter;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new LocationChoosePresenter(this);
    // The view is set before start() because start builds its state router from this view's
    // content.
    setContentView(presenter.getView());
    presenter.start();
  }

  @Override
  protected void onResume() {
    super.onResume();
    presenter.resume();
  }

  @Override
  protected void onPause() {
    presenter.pause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    presenter.destroy();
    super.onDestroy();
  }
}

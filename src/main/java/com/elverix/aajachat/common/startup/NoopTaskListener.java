/*
 * Launch task listener that ignores every event and its parameters.
 */
package com.elverix.aajachat.common.startup;

import com.uc.videomaker.base.launch.LaunchTaskListener;

public class NoopTaskListener implements LaunchTaskListener {
  @Override
  public void onEvent(Object... params) {
  }
}

package com.elverix.aajachat.common.startup.task;

import com.uc.videomaker.base.launch.LaunchTask;
import com.uc.videomaker.base.storage.PreferenceHelper;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.framework.logging.Log2;

public class LogInitTask extends LaunchTask {
  public LogInitTask(String name) {
    super(name);
  }

  @Override
  public void execute() {
    // Logging is enabled only when the stored flag is true; a missing entry counts as false, and
    // nothing here ever disables it.
    if (PreferenceHelper.getValue(AajaChatApplication.getAppContext(), "debug_log", false)) {
      Log2.setEnabled(AajaChatApplication.getAppContext(), true);
    }
  }
}

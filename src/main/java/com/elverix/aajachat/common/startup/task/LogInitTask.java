/*
 * Launch task that turns on file logging through Log2 when the stored "debug_log" preference is
 * true. If the preference was never stored, the default false leaves logging as it is.
 */
package com.elverix.aajachat.common.startup.task;

import com.uc.videomaker.base.launch.LaunchTask;
import com.uc.videomaker.common.prefs.PrefsUtil;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.framework.log.Log2;

public class LogInitTask extends LaunchTask {
  public LogInitTask(String name) {
    super(name);
  }

  @Override
  public void execute() {
    if (PrefsUtil.getValue(AajaChatApplication.getAppContext(), "debug_log", false)) {
      Log2.setLogToFile(AajaChatApplication.getAppContext(), true);
    }
  }
}

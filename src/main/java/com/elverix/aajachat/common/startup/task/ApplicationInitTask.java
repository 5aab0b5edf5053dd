package com.elverix.aajachat.common.startup.task;

import android.app.Application;

import com.debugmonitor.core.DebugMonitor;
import com.sdk.SdkInitializer;
import com.uc.videomaker.base.launch.LaunchTask;
import com.elverix.aajachat.base.AajaChatApplication;
import com.elverix.aajachat.common.ads.AdsInitializer;
import com.elverix.aajachat.common.config.AppInfo;
import com.elverix.aajachat.common.config.PathConfig;
import com.elverix.aajachat.common.crash.CrashReporter;
import com.elverix.aajachat.common.ui.UiStyles;
import com.elverix.aajachat.common.user.account.AccountManager2;
import com.elverix.framework.utils.network.NetworkStateChangeReceiver;

public class ApplicationInitTask extends LaunchTask {
  public ApplicationInitTask(String name) {
    super(name);
  }

  /**
   * Runs inside the Application_onCreate stage configured in AppInitializer.
   */
  @Override
  public void execute() {
    // Ids and directories are stored first: the crash marker file, the account file and the DMP
    // request below read them.
    AppInfo.init();
    PathConfig.initDirs();
    CrashReporter.getInstance().init();
    // Nothing is installed in the monitor's own process.
    if (!DebugMonitor.isMonitorProcess(AajaChatApplication.getAppContext()) && AppInfo.debugLog) {
      // The cast throws ClassCastException unless the app context is an Application.
      DebugMonitor.install((Application) AajaChatApplication.getAppContext());
    }
    AdsInitializer.init();
    AccountManager2.getInstance().init();
    NetworkStateChangeReceiver.register(AajaChatApplication.getAppContext());
    UiStyles.loadIconFont();
    SdkInitializer.init(AajaChatApplication.getAppContext());
  }
}

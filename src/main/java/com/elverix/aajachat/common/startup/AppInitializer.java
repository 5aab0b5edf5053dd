/*
 * Drives staged startup through LaunchTaskManager. initApplication registers the application and
 * log init tasks for the Application_onCreate stage and starts it, and the main activity later
 * dispatches its own stages.
 */
package com.elverix.aajachat.common.startup;

import android.app.Activity;

import com.uc.videomaker.base.launch.LaunchStage;
import com.uc.videomaker.base.launch.LaunchTaskManager;

public class AppInitializer {
  // Only the first window focus of the main activity is reported.
  private static boolean focusPending = true;

  public static void initApplication() {
    LaunchTaskManager.configure(new LaunchTaskManager.Builder()
        .addTask(TaskRegistry.appInitTask)
        .addTask(TaskRegistry.logInitTask)
        .setListener(new NoopTaskListener())
        .setStage(LaunchStage.Application_onCreate)
    ).start();
  }

  public static void onMainActivityCreate() {
    LaunchTaskManager.dispatch(LaunchStage.MainActivity_onCreate);
  }

  public static void onMainWindowFocus(Activity mainActivity) {
    if (focusPending) {
      focusPending = false;
      LaunchTaskManager.dispatch(LaunchStage.MainActivity_onWindowFocusChanged);
      // post queues the dispatch on the UI thread behind the current work, so the decor-view stage
      // follows the focus stage, once per process.
      mainActivity.getWindow().getDecorView().post(new Runnable() {
        @Override
        public void run() {
          LaunchTaskManager.dispatch(LaunchStage.MainActivity_onDecorViewTransversal);
        }
      });
    }
  }
}

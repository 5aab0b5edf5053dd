/*
 * Holds the launch tasks as static instances created once at class load, each with the name passed
 * to its constructor.
 */
package com.elverix.aajachat.common.startup;

import com.uc.videomaker.base.launch.LaunchTask;
import com.elverix.aajachat.common.startup.task.ApplicationInitTask;
import com.elverix.aajachat.common.startup.task.LogInitTask;

public class TaskRegistry {
  public static LaunchTask appInitTask = new ApplicationInitTask("all_application_init_task");
  public static LaunchTask logInitTask = new LogInitTask("log_init_task");
}

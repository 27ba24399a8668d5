// Robolectric shadow standing in for the phone maker's ActivityManager additions (merged into
// android-all by stubs/tools/MergeAndroidAll.java): one activity controller listener for the running
// application, asked as the device asks it (ShadowSemInstrumentation asks about every start; tests
// and the host call resumeActivity and crashApp), and semRemoveTask. Robolectric's
// ShadowActivityManager keeps the rest (tasks: setTasks / getRunningTasks).
package com.samsung.android.shadows;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ActivityManager.SemActivityControllerListener;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

@Implements(ActivityManager.class)
public class ShadowSemActivityManager extends ShadowActivityManager {
  private static Application sApplication;
  private static SemActivityControllerListener sListener;
  private static int sLastTaskId = 1000;
  private static boolean sStartAllowed;

  @Implementation
  protected void semRegisterActivityControllerListener(SemActivityControllerListener aListener) {
    sApplication = RuntimeEnvironment.getApplication();
    sListener = aListener;
  }

  @Implementation
  protected void semUnregisterActivityControllerListener(SemActivityControllerListener aListener) {
    if (sListener == aListener) {
      sListener = null;
    }
  }

  /** Removes the running task with this id; false if there is none. */
  @Implementation
  protected boolean semRemoveTask(int aTaskId, int aFlags) {
    List<RunningTaskInfo> tasks = new ArrayList<>(getRunningTasks(Integer.MAX_VALUE));
    boolean removed = tasks.removeIf(task -> task.id == aTaskId);
    setTasks(tasks);
    return removed;
  }

  /** The registered listener, if the running application registered it. */
  public static SemActivityControllerListener getListener() {
    return sApplication == RuntimeEnvironment.getApplication() ? sListener : null;
  }

  /** Asks the listener whether the activity may start (true if none); the intent names its activity. */
  static boolean isStartAllowed(Intent aIntent) {
    SemActivityControllerListener listener = getListener();
    sStartAllowed = listener == null || listener.onActivityStarting(aIntent, aIntent.getComponent().getPackageName());
    return sStartAllowed;
  }

  /** An allowed start runs on top as a new task. */
  static void addTask(ComponentName aActivity) {
    ShadowSemActivityManager shadow = Shadow.extract(
        RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class));
    RunningTaskInfo task = new RunningTaskInfo();
    task.id = task.taskId = ++sLastTaskId;
    task.baseActivity = task.topActivity = aActivity;
    task.numActivities = 1;
    task.isRunning = true;
    List<RunningTaskInfo> tasks = new ArrayList<>(shadow.getRunningTasks(Integer.MAX_VALUE));
    tasks.add(0, task);
    shadow.setTasks(tasks);
  }

  /** Device side: another app starts an activity, through the listener; false if it refused. */
  public static boolean startActivity(Intent aIntent) {
    sStartAllowed = true;
    RuntimeEnvironment.getApplication().startActivity(new Intent(aIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    return sStartAllowed;
  }

  /** Device side: an app's activity comes back to the front; false if the listener refuses it. */
  public static boolean resumeActivity(String aPackageName) {
    SemActivityControllerListener listener = getListener();
    return listener == null || listener.onActivityResuming(aPackageName);
  }

  /** Device side: an app crashed; the listener's answer (false if none). */
  public static boolean crashApp(String aPackageName, String aMessage) {
    SemActivityControllerListener listener = getListener();
    return listener != null && listener.onAppCrashed(aPackageName, 0, "", aMessage, System.currentTimeMillis(), null);
  }
}

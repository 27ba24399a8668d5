/*
 * Decides, from the activity manager's controller callbacks, whether each starting or resuming
 * activity may run. It uses fixed allow and block lists of package and class names plus a
 * per-session allow list. onActivityStarting and onActivityResuming both go through the
 * three-argument isAllowedActivity, which handles a few class-level exceptions and otherwise
 * defers to the package rules in the two-argument overload. Blocks and app crashes reach weakly
 * held listeners on the supplied handler, and a refused resume also posts a task removal there.
 * None of this runs until enable(true) registers the object.
 */
package com.samsung.vrbigscreen.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.SemActivityControllerListener;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.feature.SemFloatingFeature;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

public class ActivityController implements SemActivityControllerListener {

  private static final String TAG = ActivityController.class.getSimpleName();

  /**
   * Callbacks are posted to the handler given to the constructor, so they never run inside the
   * activity manager's callback itself.
   */
  public interface Listener {
    void onActivityBlocked(String aPackage, String aActivity);
    void onAppCrashed(String aPackage);
  }

  private final Handler mHandler;
  private final ActivityManager mActivityManager;
  private final Context mApplicationContext;
  private final String mInCallUIPackage;
  private final Set<String> mAllowedApps = new TreeSet<>();
  /**
   * Packages allowed only while a session is open; endSession leaves this set intact, so a later
   * beginSession allows the same packages again.
   */
  private final Set<String> mAllowedSessionApps = new TreeSet<>();
  private boolean mIsSessionOpened = false;
  private final Set<String> mAllowedActivities = new TreeSet<>();
  private final Set<String> mVoiceDialerApps = new TreeSet<>();
  private final Set<String> mSystemPopupApps = new TreeSet<>();
  private final Set<String> mBlockedAdsActivities = new TreeSet<>();
  private final Set<String> mBlockedSystemActivities = new TreeSet<>();
  /**
   * Backed by a WeakHashMap, so a registered listener is dropped once nothing else references it,
   * and callers must keep their own reference.
   */
  private final Set<Listener> mListeners =
      Collections.newSetFromMap(new WeakHashMap<Listener, Boolean>());

  /**
   * Runs on the handler after a refused resume. It asks for up to five running tasks but examines
   * only the first, the top one, and removes that task if its top activity still fails the package
   * rules.
   */
  Runnable mForceStopAppRunnable = new Runnable() {
    @Override
    public void run() {
      List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(5);
      if (tasks != null && tasks.size() > 0) {
        ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
        String packageName = taskInfo.topActivity.getPackageName();
        String className = taskInfo.topActivity.getClassName();
        // This re-check goes through the overload that notifies listeners, so a blocked app is
        // reported to them a second time here.
        if (!isAllowedActivity(packageName, className)) {
          Log.i(TAG, "Killing application ... " + packageName);
          mActivityManager.semRemoveTask(taskInfo.id, 0);
        }
      }
    }
  };

  public ActivityController(Context aContext, Handler aHandler) {
    mApplicationContext = aContext.getApplicationContext();
    mHandler = aHandler;
    mActivityManager = (ActivityManager) mApplicationContext.getSystemService(
        Context.ACTIVITY_SERVICE);
    // Package name of the in-call UI, read from the device's floating feature configuration and
    // later matched as a substring in the phone-app check.
    mInCallUIPackage =
        SemFloatingFeature.getInstance().getString(
            "SEC_FLOATING_FEATURE_VOICECALL_CONFIG_INCALLUI_PACKAGE_NAME");

    // allow and block lists of package and activity names
    addAllowedApps();
    addAllowedActivities();
    addVoiceDialer();
    addBlockedAdsActivities();
    addSystemPopupApps();
    addBlockedSystemActivities();
  }

  public void allowApp(String aPackageName) {
    synchronized (this) {
      mAllowedSessionApps.add(aPackageName);
    }

  }

  public void allowApps(Collection<? extends String> aWhiteList) {
    synchronized (this) {
      mAllowedSessionApps.addAll(aWhiteList);
    }
  }

  public void beginSession() {
    synchronized (this) {
      mIsSessionOpened = true;
    }
  }

  public void endSession() {
    synchronized (this) {
      mIsSessionOpened = false;
    }
  }

  public void addListener(ActivityController.Listener aListener) {
    if (aListener != null) {
      mListeners.add(aListener);
    }
  }

  public void removeListener(ActivityController.Listener aListener) {
    mListeners.remove(aListener);
  }

  private void addAllowedApps() {
    mAllowedApps.add("com.sec.android.app.launcher");
    mAllowedApps.add("com.google.android.packageinstaller");
    mAllowedApps.add("com.google.android.gms");
    mAllowedApps.add("com.oculus.systemactivities");
    mAllowedApps.add("com.samsung.android.hmt.vrsystem");
    mAllowedApps.add("com.android.settings");
    // The app's own package is in the static list, so its activities always pass the package
    // check.
    mAllowedApps.add(mApplicationContext.getPackageName());
  }

  private void addAllowedActivities() {
    mAllowedActivities.add("com.android.bluetooth.opp.BluetoothOppIncomingFileConfirmActivity");
    mAllowedActivities.add("com.android.internal.app.ChooserActivity");
    mAllowedActivities.add("com.android.server.ShutdownActivity");
    mAllowedActivities.add("com.android.settings.Settings$WifiSettingsActivity");
    mAllowedActivities.add("com.sec.android.app.popupuireceiver.popupNetworkError"); //Network error popup
    mAllowedActivities.add("com.google.android.gms.mdm.LockscreenActivity"); //Lockscreen like gmail/keep/calendar
  }

  private void addVoiceDialer() {
    mVoiceDialerApps.add("com.android.voicedialer");
    mVoiceDialerApps.add("com.vlingo.midas");
    mVoiceDialerApps.add("com.google.android.googlequicksearchbox");
    mVoiceDialerApps.add("com.vlingo.client.samsung");
  }

  private void addBlockedAdsActivities() {
    mBlockedAdsActivities.add("com.google.ads.AdActivity");
    mBlockedAdsActivities.add("com.google.android.gms.ads.AdActivity");
    mBlockedAdsActivities.add("com.prime31.GoogleIABProxyActivity");
    mBlockedAdsActivities.add("com.prime31.FacebookProxyActivity");
    mBlockedAdsActivities.add("com.admob.android.ads.AdView");
    mBlockedAdsActivities.add("com.jirbo.adcolony");
    mBlockedAdsActivities.add("com.jirbo.adcolony.AdColonyOverlay");
    mBlockedAdsActivities.add("com.jirbo.adcolony.AdColonyFullscreen");
    mBlockedAdsActivities.add("com.jirbo.adcolony.AdColonyBrowser");
    mBlockedAdsActivities.add("com.amazon.device.ads.AdActivity");
    mBlockedAdsActivities.add("com.sec.android.ad.AdActivity");
  }

  private void addSystemPopupApps() {
    mSystemPopupApps.add("com.sec.android.app.popupuireceiver");
    mSystemPopupApps.add("com.android.systemui");
  }

  private void addBlockedSystemActivities() {
    mBlockedSystemActivities.add("com.android.settings.applications.InstalledAppDetails");
    mBlockedSystemActivities.add("com.android.settings.SubSettings");
  }

  /**
   * Entry point for both controller callbacks, and the order matters. A null package is refused.
   * The Play Store consent dialog and any class in mAllowedActivities are allowed outright, ahead
   * of every package block list. For example, the Bluetooth incoming-file confirmation passes here
   * even though its package is in no allow list. Resume callbacks pass a null class, so only the
   * package rules apply to them.
   */
  private boolean isAllowedActivity(boolean aIsResuming, String aPackageName, String className) {
    boolean isAllowed = false;

    if (aPackageName == null) {
      // do nothing
    } else if (aPackageName.equals("com.android.vending")
        && className != null
        && className.equals("com.google.android.vending.verifier.ConsentDialog")) {
      Log.i(TAG, "Display google ConsentDialog");
      isAllowed = true;
    } else if (className != null && mAllowedActivities.contains(className)) {
      Log.i(TAG, "Allowed activity");
      isAllowed = true;
    } else {
      isAllowed = isAllowedActivity(aPackageName, className);
    }

    // A refused activity that resumes is already on top: its task is removed.
    if (aIsResuming && !isAllowed) {
      mHandler.post(mForceStopAppRunnable);
    }

    return isAllowed;
  }

  /**
   * Listener calls run later on the handler, so the verdict returned to the activity manager never
   * waits on listeners.
   */
  private void onActivityBlocked(final String aPackage, final String aActivity) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        for (Listener listener : mListeners) {
          listener.onActivityBlocked(aPackage, aActivity);
        }
      }
    });
  }

  private void onAppCrashed(final String aPackage) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        for (Listener listener : mListeners) {
          listener.onAppCrashed(aPackage);
        }
      }
    });
  }

  /**
   * The static allow list wins first, without taking the lock. Otherwise a package passes only
   * while a session is open and it was added through allowApp or allowApps.
   */
  private boolean isAllowedApp(String aPackage) {
    boolean isAllowed = true;
    if (!mAllowedApps.contains(aPackage)) {
      synchronized (this) {
        isAllowed = mIsSessionOpened && mAllowedSessionApps.contains(aPackage);
      }
    }
    return isAllowed;
  }

  /**
   * Package rules, checked in order; the first matching block wins and the result stays false.
   * Phone packages are blocked silently, while the other blocks also notify listeners. The voice
   * dialer and popup lists come before isAllowedApp, so adding those packages to the session list
   * does not let them through. Class block lists apply only once the package is allowed:
   * com.android.settings with class com.android.settings.SubSettings passes the package check,
   * then is refused. A null package is refused.
   */
  private boolean isAllowedActivity(String aPackage, String aActivity) {
    boolean isAllowed = false;
    if (aPackage != null) {
      // Substring match, so any package whose name merely contains either string is blocked as
      // well.
      if (aPackage.contains(mInCallUIPackage) || aPackage.contains("com.android.phone")) {
        Log.i(TAG, "Blocked phone app " + aPackage);
      } else if (mVoiceDialerApps.contains(aPackage)) {
        Log.i(TAG, "Blocked package = " + aPackage);
        onActivityBlocked(aPackage, aActivity);
      } else if (mSystemPopupApps.contains(aPackage)) {
        Log.i(TAG, "Blocked package = " + aPackage);
        onActivityBlocked(aPackage, aActivity);
      }  else if (!isAllowedApp(aPackage)) {
        Log.i(TAG, "Blocked package = " + aPackage);
        onActivityBlocked(aPackage, aActivity);
      } else if (aActivity != null && mBlockedSystemActivities.contains(aActivity)) {
        Log.i(TAG, "Blocked system activity = " + aActivity);
        onActivityBlocked(aPackage, aActivity);
      } else if (aActivity != null && mBlockedAdsActivities.contains(aActivity)) {
        Log.i(TAG, "Blocked activity = " + aActivity);
        onActivityBlocked(aPackage, aActivity);
      } else {
        isAllowed = true;
      }
    }
    return isAllowed;
  }

  @Override
  public boolean onAppCrashed(
      String packageName, int pid, String stackTrace, String shortMsg,
      long startTime, String path) {
    // Crashes are only forwarded to listeners; the result handed back is always false.
    Log.i(TAG, "AppCrashed = " + packageName);
    onAppCrashed(packageName);
    return false;
  }

  @Override
  public int onAppEarlyNotResponding(String packageName, int processId, String stackTrace) {
    return 0;
  }

  @Override
  public int onAppNotResponding(String packageName, int processId, String stackTrace) {
    return 0;
  }

  @Override
  public int onSystemNotResponding(String path) {
    return 0;
  }

  @Override
  public boolean onActivityResuming(String packageName) {
    Log.i(TAG, "ActivityResuming = " + packageName);
    // Only the package is known on resume, so the class is passed as null and a refusal also
    // schedules mForceStopAppRunnable.
    return isAllowedActivity(true, packageName, null);
  }

  @Override
  public boolean onActivityStarting(Intent intent, String packageName) {
    Log.i(TAG, "ActivityStarting = " + packageName
        + " action = " + intent.getAction()
        + " component = " + intent.getComponent());
    // The class name comes from the intent's explicit component; the package name comes from the
    // callback.
    boolean isAllowed = isAllowedActivity(false, packageName, intent.getComponent().getClassName());
    if (!isAllowed) {
      Log.i(TAG, "Blocked = " + intent.getComponent());
    }
    return isAllowed;
  }

  /**
   * Registers or unregisters this object as the activity controller listener. Any failure is
   * logged and swallowed, so the caller gets no sign that the change did not happen.
   */
  public void enable(boolean aState) {
    try {
      ActivityManager activityManager = (ActivityManager) mApplicationContext.getSystemService(
          Context.ACTIVITY_SERVICE);
      if (aState) {
        Log.d(TAG, "semRegisterActivityControllerListener");
        activityManager.semRegisterActivityControllerListener(this);
      } else {
        Log.d(TAG, "semUnregisterActivityControllerListener");
        activityManager.semUnregisterActivityControllerListener(this);
      }
    } catch (Exception e) {
      Log.e(TAG, "Failed talking with activity manager!");
    }
  }
}

/*
 * Connects the app to the platform virtual-space service and hands out the resulting session. The
 * static check reports support only when the virtual-space manager class can be loaded and the app
 * holds its permission. An instance must run init() successfully before getSession() returns
 * anything but null, and VirtualScreen creates its screen through that session.
 */
package com.samsung.vrbigscreen.vs;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.samsung.android.virtualspace.SemVirtualSpaceManager;
import com.samsung.android.virtualspace.SemVirtualSpaceSession;

public final class VirtualContext {
  private static final String MANIFEST_PERMISSION_USE_VIRTUAL_SPACE = "com.samsung.android.virtualspace.permission.SEM_USE_VIRTUAL_SPACE";
  private static final String TAG = VirtualContext.class.getSimpleName();
  private static String[] PERMISSIONS_VIRTUAL_SPACE = {MANIFEST_PERMISSION_USE_VIRTUAL_SPACE};

  /**
   * Returns true only if both steps pass: the class lookup succeeds, and then the permission check
   * also succeeds.
   */
  public static boolean isVirtualSpaceSupported(Context aContext) {
    boolean result = false;
    try {
      Class.forName("com.samsung.android.virtualspace.SemVirtualSpaceManager");
      result = true;
    } catch (ClassNotFoundException e) {
    }
    if (result) {
      result = hasVirtualSpacePermission(aContext);
    }
    return result;
  }

  private static boolean hasVirtualSpacePermission(final Context aContext) {
    final int result = ContextCompat.checkSelfPermission(aContext, MANIFEST_PERMISSION_USE_VIRTUAL_SPACE);
    return result == PackageManager.PERMISSION_GRANTED;
  }

  private final Context mContext;
  private SemVirtualSpaceManager mVirtualManager;
  private SemVirtualSpaceSession mVirtualSession;

  public VirtualContext(final Context aContext) {
    mContext = aContext;
  }

  /**
   * Looks up the "virtualspace" system service and opens a session on it. The result is false,
   * with an error logged, when either step yields null, and getSession() then stays null.
   */
  public boolean init() {
    boolean result = false;
    mVirtualManager = (SemVirtualSpaceManager) (mContext.getSystemService("virtualspace"));
    if (mVirtualManager == null) {
      Log.e(TAG, "Could not obtain VirtualSpaceManager");
    } else {
      mVirtualSession = mVirtualManager.connect();
      if (mVirtualSession == null) {
        Log.e(TAG, "VirtualSpaceManager.connect() failed!");
      } else {
        result = true;
      }
    }
    return result;
  }

  public Context getContext() {
    return mContext;
  }

  /**
   * Requires the stored context to be an Activity; any other context makes the cast throw.
   */
  public void runOnUIThread(final Runnable aRunnable) {
    ((Activity) mContext).runOnUiThread(aRunnable);
  }

  public final SemVirtualSpaceSession getSession() {
    return mVirtualSession;
  }
}

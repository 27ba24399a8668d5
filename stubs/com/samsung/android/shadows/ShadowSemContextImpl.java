// Robolectric shadow standing in for the phone maker's system service: every Context answers
// getSystemService("virtualspace") with the virtual space registered, by registerVirtualSpace, for
// the running application (null before that, and in a later test). Robolectric's ShadowContextImpl
// keeps the rest.
package com.samsung.android.shadows;

import android.app.Application;

import com.samsung.android.virtualspace.SemVirtualSpaceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowSemContextImpl extends ShadowContextImpl {
  public static final String VIRTUAL_SPACE = "virtualspace";
  public static final String PERMISSION = "com.samsung.android.virtualspace.permission.SEM_USE_VIRTUAL_SPACE";
  private static Application sApplication;
  private static SemVirtualSpaceManager sVirtualSpace;

  /** The host's start and tests call this before the activity is created. Grants the permission. */
  public static SemVirtualSpaceManager registerVirtualSpace(Application aApplication) {
    Shadows.shadowOf(aApplication).grantPermissions(PERMISSION);
    sVirtualSpace = new SemVirtualSpaceManager(aApplication);
    sApplication = aApplication;
    return sVirtualSpace;
  }

  public static SemVirtualSpaceManager getVirtualSpace() {
    return sApplication != null && sApplication == RuntimeEnvironment.getApplication() ? sVirtualSpace : null;
  }

  @Override
  @Implementation
  protected Object getSystemService(String aName) {
    return VIRTUAL_SPACE.equals(aName) ? getVirtualSpace() : super.getSystemService(aName);
  }
}

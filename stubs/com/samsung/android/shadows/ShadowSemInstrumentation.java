// Robolectric shadow standing in for the phone maker's activity controller at activity starts: the
// device asks the registered SemActivityControllerListener about every start (the intent resolved to
// its activity). A refused start does not happen; an allowed one of another app runs as a new task
// and shows on the virtual space's active screen, if a virtual space is registered. Robolectric's
// ShadowInstrumentation keeps the rest (getNextStartedActivity ...).
package com.samsung.android.shadows;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.samsung.android.virtualspace.SemVirtualSpaceManager;
import com.samsung.android.virtualspace.SemVirtualSpaceScreen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

@Implements(Instrumentation.class)
public class ShadowSemInstrumentation extends ShadowInstrumentation {
  @Override
  @Implementation
  protected ActivityResult execStartActivity(Context aWho, IBinder aContextThread, IBinder aToken,
      Activity aTarget, Intent aIntent, int aRequestCode, Bundle aOptions) {
    ComponentName component = aIntent.resolveActivity(aWho.getPackageManager());
    Intent resolved = new Intent(aIntent).setComponent(component);
    if (component != null && !ShadowSemActivityManager.isStartAllowed(resolved)) {
      return null;
    }
    ActivityResult result =
        super.execStartActivity(aWho, aContextThread, aToken, aTarget, aIntent, aRequestCode, aOptions);
    if (component != null && !component.getPackageName().equals(aWho.getPackageName())) {
      ShadowSemActivityManager.addTask(component);
      SemVirtualSpaceManager virtualSpace = ShadowSemContextImpl.getVirtualSpace();
      SemVirtualSpaceScreen screen = virtualSpace != null ? virtualSpace.getActiveScreen() : null;
      if (screen != null) {
        screen.showActivity(resolved);
      }
    }
    return result;
  }
}

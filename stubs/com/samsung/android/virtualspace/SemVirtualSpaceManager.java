// Stand-in for the phone maker's framework: the virtual space service, SemVirtualSpaceManager
// (Context.getSystemService("virtualspace")). The program calls connect(); the constructor and
// getActiveScreen() are the device side, used by the host's shadows and by tests
// (com.samsung.android.shadows.ShadowSemContextImpl.registerVirtualSpace makes and registers it).
package com.samsung.android.virtualspace;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SemVirtualSpaceManager {
  final Context mContext;
  final List<SemVirtualSpaceSession> mSessions = new CopyOnWriteArrayList<>();

  public SemVirtualSpaceManager(Context aContext) {
    mContext = aContext;
  }

  public SemVirtualSpaceSession connect() {
    SemVirtualSpaceSession session = new SemVirtualSpaceSession(this);
    mSessions.add(session);
    return session;
  }

  /** Device side: the screen an activity started now shows on: the focused one, else the newest. */
  public SemVirtualSpaceScreen getActiveScreen() {
    SemVirtualSpaceScreen result = null;
    for (SemVirtualSpaceSession session : mSessions) {
      for (SemVirtualSpaceScreen screen : session.mScreens) {
        if (screen.mFocused) {
          return screen;
        }
        result = screen;
      }
    }
    return result;
  }
}

// Stand-in for the phone maker's framework: a connection to the virtual space, SemVirtualSpaceSession.
// It makes screens and, closed, closes them all.
package com.samsung.android.virtualspace;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SemVirtualSpaceSession {
  final SemVirtualSpaceManager mManager;
  final List<SemVirtualSpaceScreen> mScreens = new CopyOnWriteArrayList<>();
  private boolean mClosed;

  SemVirtualSpaceSession(SemVirtualSpaceManager aManager) {
    mManager = aManager;
  }

  /** Null once the session is closed. */
  public SemVirtualSpaceScreen createScreen(int aFlags) {
    if (mClosed) {
      return null;
    }
    SemVirtualSpaceScreen screen = new SemVirtualSpaceScreen(this);
    mScreens.add(screen);
    return screen;
  }

  public void close() {
    mClosed = true;
    for (SemVirtualSpaceScreen screen : mScreens) {
      screen.close();
    }
    mScreens.clear();
    mManager.mSessions.remove(this);
  }
}

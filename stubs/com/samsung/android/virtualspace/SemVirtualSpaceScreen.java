// Stand-in for the phone maker's framework: a screen of the virtual space, SemVirtualSpaceScreen, with
// the device's bookkeeping: 1920x1080, reports ready (on its first surface), content, bounds,
// orientation and app orientation changes and its closing to its listeners (on the calling thread),
// rotates, takes focus and priority, clears, and keeps copies of the input events it accepts.
// The members under "device side" are for the host's shadows and tests.
package com.samsung.android.virtualspace;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SemVirtualSpaceScreen {
  public interface StateListener {
    void onReady(SemVirtualSpaceScreen aScreen);
    void onClosed(SemVirtualSpaceScreen aScreen);
    void onLost(SemVirtualSpaceScreen aScreen);
  }

  public interface EventListener {
    void onOrientationChanged(SemVirtualSpaceScreen aScreen, int aOrientation);
    void onAppOrientationChanged(SemVirtualSpaceScreen aScreen, int aOrientation);
    void onBoundsChanged(SemVirtualSpaceScreen aScreen, Rect aBounds);
    void onContentChanged(SemVirtualSpaceScreen aScreen, boolean hasContent);
  }

  private static final int WIDTH = 1920;
  private static final int HEIGHT = 1080;

  private final SemVirtualSpaceSession mSession;
  private final List<StateListener> mStateListeners = new CopyOnWriteArrayList<>();
  private final List<EventListener> mEventListeners = new CopyOnWriteArrayList<>();
  private final List<InputEvent> mInputEvents = new CopyOnWriteArrayList<>();
  private boolean mReady;
  private boolean mClosed;
  boolean mFocused;
  private Intent mContent;
  private Surface mSurface;
  private int mRotation;
  private int mAppOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
  private int mPriority;

  SemVirtualSpaceScreen(SemVirtualSpaceSession aSession) {
    mSession = aSession;
  }

  public void registerStateListener(StateListener aListener) {
    mStateListeners.add(aListener);
  }

  public void unregisterStateListener(StateListener aListener) {
    mStateListeners.remove(aListener);
  }

  public void registerEventListener(EventListener aListener) {
    mEventListeners.add(aListener);
  }

  public void unregisterEventListener(EventListener aListener) {
    mEventListeners.remove(aListener);
  }

  public Point getSize() {
    return new Point(WIDTH, HEIGHT);
  }

  /** The whole screen in its current rotation: an odd rotation swaps the sides. */
  public Rect getBounds() {
    return mRotation % 2 == 0 ? new Rect(0, 0, WIDTH, HEIGHT) : new Rect(0, 0, HEIGHT, WIDTH);
  }

  public int getOrientation() {
    return mRotation;
  }

  public int getAppOrientation() {
    return mAppOrientation;
  }

  public void setRotation(int aRotation) {
    if (mClosed || aRotation == mRotation) {
      return;
    }
    mRotation = aRotation;
    for (EventListener listener : mEventListeners) {
      listener.onOrientationChanged(this, aRotation);
    }
    if (mContent != null) {
      for (EventListener listener : mEventListeners) {
        listener.onBoundsChanged(this, getBounds());
      }
    }
  }

  public void setPriority(int aPriority) {
    mPriority = aPriority;
  }

  public int getPriority() {
    return mPriority;
  }

  public void requestFocus() {
    for (SemVirtualSpaceSession session : mSession.mManager.mSessions) {
      for (SemVirtualSpaceScreen screen : session.mScreens) {
        screen.mFocused = screen == this;
      }
    }
  }

  public void clearFocus() {
    mFocused = false;
  }

  /** The first surface makes the screen ready. */
  public void setSurface(Surface aSurface) {
    mSurface = aSurface;
    if (aSurface != null && !mReady && !mClosed) {
      mReady = true;
      for (StateListener listener : mStateListeners) {
        listener.onReady(this);
      }
    }
  }

  /** Accepted, and kept as a copy, only while an app shows on the screen. */
  public boolean dispatchInputEvent(InputEvent aEvent) {
    if (mClosed || mContent == null) {
      return false;
    }
    mInputEvents.add(aEvent instanceof MotionEvent
        ? MotionEvent.obtain((MotionEvent) aEvent) : new KeyEvent((KeyEvent) aEvent));
    return true;
  }

  /** Removes what the screen shows; the result is always reported. */
  public void clear() {
    mContent = null;
    for (EventListener listener : mEventListeners) {
      listener.onContentChanged(this, false);
    }
  }

  void close() {
    if (!mClosed) {
      clear();
      mClosed = true;
      mFocused = false;
      for (StateListener listener : mStateListeners) {
        listener.onClosed(this);
      }
    }
  }

  // device side

  /** An activity starts on this screen: content, then bounds, then its requested orientation. */
  public void showActivity(Intent aIntent) {
    if (mClosed) {
      return;
    }
    mContent = aIntent;
    for (EventListener listener : mEventListeners) {
      listener.onContentChanged(this, true);
    }
    for (EventListener listener : mEventListeners) {
      listener.onBoundsChanged(this, getBounds());
    }
    ActivityInfo info = aIntent.resolveActivityInfo(mSession.mManager.mContext.getPackageManager(), 0);
    setAppOrientation(info != null ? info.screenOrientation : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
  }

  /** The app on the screen asks for an orientation. */
  public void setAppOrientation(int aOrientation) {
    if (aOrientation != mAppOrientation) {
      mAppOrientation = aOrientation;
      for (EventListener listener : mEventListeners) {
        listener.onAppOrientationChanged(this, aOrientation);
      }
    }
  }

  public Intent getContent() {
    return mContent;
  }

  public Surface getSurface() {
    return mSurface;
  }

  public boolean isFocused() {
    return mFocused;
  }

  public boolean isClosed() {
    return mClosed;
  }

  /** Copies of the events accepted, oldest first. */
  public List<InputEvent> getInputEvents() {
    return new ArrayList<>(mInputEvents);
  }
}

/*
 * Wraps one platform virtual-space screen and turns its callbacks into a small open/close state
 * machine for VirtualScreenListeners. The constructor creates the screen from the VirtualContext
 * session and registers a proxy that reposts every platform callback onto the UI thread before the
 * inner callback handles it. launchActivity moves Closed to Opening. Content arriving with
 * partial-size bounds, or a bounds change, moves Opening to Opened. close() moves to Closing, and
 * losing content returns to Closed. Two handlers time the rotation animation and delay unknown app
 * orientations.
 */
package com.samsung.vrbigscreen.vs;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.InputEvent;
import android.view.Surface;

import com.samsung.android.virtualspace.SemVirtualSpaceScreen;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class VirtualScreen {
  private static final String TAG = VirtualScreen.class.getSimpleName();
  private interface VirtualSpaceScreenCallback extends SemVirtualSpaceScreen.StateListener, SemVirtualSpaceScreen.EventListener {}
  private static final int FLAG_HWC_ENABLED = 0x00000040;

  private static final long ROTATION_ANIMATION_DELAY = 3000;
  private static final long APP_ORIENTATION_DELAY = 2000;

  private SemVirtualSpaceScreen mScreen;
  private final VirtualContext mVirtualContext;
  /**
   * The key is also held by the final field below, so the single entry lasts as long as this
   * object does.
   */
  private final Map<VirtualSpaceScreenCallback, VirtualSpaceScreenCallbackProxy> mVirtualSpaceScreenCallbacks = new WeakHashMap<>();
  /**
   * Listeners are held weakly, so a caller must keep its own reference or the listener is dropped
   * without notice.
   */
  private final Set<VirtualScreenListener> mListeners = Collections.newSetFromMap(new WeakHashMap<VirtualScreenListener, Boolean>());
  /**
   * Handler() binds to the looper of the constructing thread, so this object must be built on a
   * thread that has a Looper.
   */
  private final Handler mRotationAnimationHandler = new Handler();
  private final Handler mAppOrientationHandler = new Handler();
  private State mState = State.Closed;
  private int mRotation = 0;
  private Rect mBounds;
  private Point mSize;
  private final float mScale;

  private final boolean mIsHWCEnabled;

  enum State {
    Closing,
    Closed,
    Opening,
    Opened
  }

  private boolean mOrientationChangeReceived = false;
  private final Runnable mStopRotationAnimationRunnable = new Runnable() {
    @Override
    public void run() {
      onRotationAnimationStopped();
    }
  };
  private final Runnable mAppOrientationChangedRunnable = new Runnable() {
    @Override
    public void run() {
      onAppOrientationChanged(getAppOrientation());
    }
  };
  /**
   * Receives calls only through its proxy, so every method here runs on the UI thread.
   */
  private final VirtualSpaceScreenCallback mVirtualSpaceScreenCallback = new VirtualSpaceScreenCallback() {
    @Override
    public void onReady(final SemVirtualSpaceScreen aScreen) {
      Log.d(TAG, "onReady");
      for (VirtualScreenListener listener : mListeners) {
        listener.onReady(VirtualScreen.this);
      }
    }

    @Override
    public void onClosed(final SemVirtualSpaceScreen aScreen) {
      // A platform close is forwarded as onDestroy, which is separate from the onClosed that the
      // content state machine sends.
      Log.d(TAG, "onDestroy");
      for (VirtualScreenListener listener : mListeners) {
        listener.onDestroy(VirtualScreen.this);
      }
    }

    @Override
    public void onLost(final SemVirtualSpaceScreen aScreen) {
      Log.d(TAG, "onLost");
    }

    @Override
    public void onAppOrientationChanged(final SemVirtualSpaceScreen aScreen, final int aOrientation) {
      Log.d(TAG, "onAppOrientationChanged " + aOrientation);
      onAppOrientationChangedDelayed(aOrientation);
    }

    // Ignored while Closed or when the rotation is unchanged. Otherwise it starts an animation
    // window that ends after ROTATION_ANIMATION_DELAY, or sooner when bounds or content arrive.
    // Re-posting the runnable restarts the 3000 ms window on each new rotation.
    @Override
    public void onOrientationChanged(final SemVirtualSpaceScreen aScreen, final int aOrientation) {
      Log.d(TAG, "onOrientationChanged " + aOrientation);
      if (mState == State.Closed) {
        return;
      }
      if (mRotation != aOrientation) {
        setRotation(aOrientation);
        for (VirtualScreenListener listener : mListeners) {
          listener.onOrientationChanged(VirtualScreen.this, aOrientation);
        }
        mOrientationChangeReceived = true;
        for (VirtualScreenListener listener : mListeners) {
          listener.onRotationAnimationStarted(VirtualScreen.this);
        }
        mRotationAnimationHandler.removeCallbacks(mStopRotationAnimationRunnable);
        mRotationAnimationHandler.postDelayed(mStopRotationAnimationRunnable, ROTATION_ANIMATION_DELAY);
      }
    }

    // With content, the screen becomes Opened only from Opening and only when a bounds dimension
    // matches the screen width. Without content, any state other than Closed, including Closing,
    // falls to Closed. The rotation flag is cleared so a pending stop runnable does nothing.
    @Override
    public void onContentChanged(final SemVirtualSpaceScreen aScreen, final boolean hasContent) {
      Log.d(TAG, "onContentChanged hasContent=" + hasContent);
      if (hasContent) {
        if (mState == State.Opening && isPartialScreenSize(getBounds())) {
          mRotationAnimationHandler.removeCallbacks(mStopRotationAnimationRunnable);
          onRotationAnimationStopped();
          mState = State.Opened;
          for (VirtualScreenListener listener : mListeners) {
            listener.onOpened(VirtualScreen.this);
          }
        }
      } else {
        mOrientationChangeReceived = false;
        if (mState != State.Closed) {
          mState = State.Closed;
          for (VirtualScreenListener listener : mListeners) {
            listener.onClosed(VirtualScreen.this);
          }
        }
      }
    }

    @Override
    public void onBoundsChanged(final SemVirtualSpaceScreen aScreen, Rect aBounds) {
      Log.d(TAG, "onBoundsChanged bounds=" + aBounds.toString());
      // Example of the flip: with size.x 1440 and bounds (0,0,2560,1440), the width 2560 is not
      // 1440, so the new rect is (1440-1440, 0, 1440-0, 2560) = (0,0,1440,2560). Here mSize is the
      // value getSize() just refreshed.
      if (mState != State.Closed && isPartialScreenSize(aBounds)) {
        Point size = getSize();
        // Transforms coords for horizontal size
        if (aBounds.width() != size.x) {
          //Flipping vertical and horizontal dimensions
          aBounds = new Rect(mSize.x - aBounds.bottom, aBounds.left, mSize.x - aBounds.top, aBounds.right);
        }
        // Listeners see the bounds only when the aspect check passes, but the animation stop and
        // the Opening-to-Opened change happen regardless.
        if (isWithingAspect(aBounds, size)) {
          for (VirtualScreenListener listener : mListeners) {
            listener.onBoundsChanged(VirtualScreen.this, aBounds);
          }
        }
        mRotationAnimationHandler.removeCallbacks(mStopRotationAnimationRunnable);
        onRotationAnimationStopped();
        if (mState == State.Opening) {
          mState = State.Opened;
          for (VirtualScreenListener listener : mListeners) {
            listener.onOpened(VirtualScreen.this);
          }
        }
      }
    }
  };

  /**
   * The session must already exist, which means VirtualContext.init() has succeeded. The getSize()
   * and getBounds() calls prime the cached values so they stay usable afterwards.
   */
  public VirtualScreen(final VirtualContext aVirtualContext, float aScale, boolean aIsHWCEnabled) {
    mVirtualContext = aVirtualContext;
    mScale = aScale;
    mIsHWCEnabled = aIsHWCEnabled;
    mVirtualSpaceScreenCallbacks.put(mVirtualSpaceScreenCallback, new VirtualSpaceScreenCallbackProxy(mVirtualSpaceScreenCallback));
    createVirtualScreen();
    getSize();
    getBounds();
  }

  public void addListener(final VirtualScreenListener aListener) {
    mListeners.add(aListener);
  }

  public void removeListener(final VirtualScreenListener aListener) {
    mListeners.remove(aListener);
  }

  /**
   * Does nothing while Opening or Opened. The activity start is handed to
   * Utils.executeInBackground, and the state stays Opening until content or bounds arrive.
   */
  public void launchActivity(final Intent aIntent) {
    if (!isRunning()) {
      mOrientationChangeReceived = false;
      mState = State.Opening;
      Utils.executeInBackground(new Runnable() {
        @Override
        public void run() {
          mVirtualContext.getContext().startActivity(aIntent);
        }
      });
    }
  }

  /**
   * Only unregisters the callbacks. The state and the screen reference are left as they are.
   */
  public void destroy() {
    if (mScreen != null) {
      unregisterVirtualScreenCallbacks();
    }
  }

  /**
   * Applies from Opening, Opened or Closing. The move back to Closed happens only when the
   * platform reports that content is gone.
   */
  public void close() {
    if (isOpened() || isOpening()) {
      mState = State.Closing;
      mScreen.clear();
    }
  }

  private void createVirtualScreen() {
    if (mScreen == null) {
      // FLAG_HWC_ENABLED is ORed onto the base flags only when hardware composition was requested.
      int flags = 0x30;
      if (mIsHWCEnabled) {
        flags = flags | FLAG_HWC_ENABLED;
      }
      mScreen = mVirtualContext.getSession().createScreen(flags);
      registerVirtualScreenCallbacks();
    }
  }

  private void registerVirtualScreenCallbacks() {
    for (final VirtualSpaceScreenCallbackProxy callback : mVirtualSpaceScreenCallbacks.values()) {
      if (callback != null) {
        if (mScreen != null) {
          mScreen.registerStateListener(callback);
          mScreen.registerEventListener(callback);
        }
      }
    }
  }

  private void unregisterVirtualScreenCallbacks() {
    for (final VirtualSpaceScreenCallbackProxy callback : mVirtualSpaceScreenCallbacks.values()) {
      if (callback != null) {
        if (mScreen != null) {
          mScreen.unregisterStateListener(callback);
          mScreen.unregisterEventListener(callback);
        }
      }
    }
  }

  public State getState() {
    return mState;
  }

  /**
   * Closing counts as opened, because the screen still shows content until onContentChanged
   * reports it gone.
   */
  public boolean isOpened() {
    return mState == State.Opened || mState == State.Closing;
  }

  public boolean isOpening() {
    return mState == State.Opening;
  }

  public boolean isRunning() {
    return mState == State.Opening || mState == State.Opened;
  }

  public boolean isClosed() {
    return mState == State.Closed;
  }

  public boolean isClosing() {
    return mState == State.Closing;
  }

  /**
   * The cached rotation is updated and the value is always passed on to the screen; with no screen
   * the call does nothing at all.
   */
  public void setRotation(final int aRotation) {
    if (mScreen != null) {
      if (mRotation != aRotation) {
        mRotation = aRotation;
      }
      mScreen.setRotation(aRotation);
    }
  }

  public int getRotation() {
    return mRotation;
  }

  public int getOrientation() {
    return mScreen.getOrientation();
  }

  public int getAppOrientation() {
    return mScreen.getAppOrientation();
  }

  /**
   * Odd rotations count as landscape, so 1 and 3 give true and 0 and 2 give false.
   */
  public boolean isLandscape() {
    return (mRotation % 2) != 0;
  }

  /**
   * Refreshes from the screen when there is one, otherwise returns the last cached value.
   */
  public final Rect getBounds() {
    if (mScreen != null) {
      mBounds = mScreen.getBounds();
    }
    return mBounds;
  }

  public final Point getSize() {
    if (mScreen != null) {
      mSize = mScreen.getSize();
    }
    return mSize;
  }

  public float getScale() {
    return mScale;
  }

  public boolean dispatchInputEvent(final InputEvent aEvent) {
    boolean result = false;
    if (mScreen != null) {
      result = mScreen.dispatchInputEvent(aEvent);
    }
    return result;
  }

  public void setPriority(final int aPriority) {
    if (mScreen != null) {
      mScreen.setPriority(aPriority);
    }
  }

  /**
   * Returns 0 when there is no screen.
   */
  public int getPriority() {
    int result = 0;
    if (mScreen != null) {
      result = mScreen.getPriority();
    }
    return result;
  }

  public void requestFocus() {
    if (mScreen != null) {
      mScreen.requestFocus();
    }
  }

  public void clearFocus() {
    if (mScreen != null) {
      mScreen.clearFocus();
    }
  }

  public void setSurface(final Surface aSurface) {
    if (mScreen != null) {
      Log.d(TAG, "setSurface(), aSurface =  " + aSurface);
      mScreen.setSurface(aSurface);
    }
  }

  /**
   * The flag makes this fire at most once for each rotation start, whether the timer or a bounds
   * or content event gets here first.
   */
  private void onRotationAnimationStopped() {
    if (mOrientationChangeReceived) {
      mOrientationChangeReceived = false;
      for (VirtualScreenListener listener : mListeners) {
        listener.onRotationAnimationStopped(VirtualScreen.this);
      }
    }
  }

  /**
   * A pending deferred report is cancelled first, so a real orientation arriving within
   * APP_ORIENTATION_DELAY replaces it. For -1 the screen is queried again after 2000 ms instead of
   * passing -1 on.
   */
  private void onAppOrientationChangedDelayed(final int aOrientation) {
    mAppOrientationHandler.removeCallbacks(mAppOrientationChangedRunnable);
    if (aOrientation == -1) {
      mAppOrientationHandler.postDelayed(mAppOrientationChangedRunnable, APP_ORIENTATION_DELAY);
    } else {
      onAppOrientationChanged(aOrientation);
    }
  }

  private void onAppOrientationChanged(final int aOrientation) {
    for (VirtualScreenListener listener : mListeners) {
      listener.onAppOrientationChanged(VirtualScreen.this, aOrientation);
    }
  }

  /**
   * The dimension that does not match the screen width must exceed 85% of the screen height. For
   * size (1440,2560) the limit is 2176, so bounds 1440x2400 pass. If neither dimension matches,
   * size stays infinite and the check passes.
   */
  private boolean isWithingAspect(final Rect aBounds, final Point aSize) {
    float leastAspectSize = aSize.y * 0.85f;
    float size = Float.POSITIVE_INFINITY;
    if (aBounds.width() == aSize.x) {
      size = aBounds.height();
    } else if (aBounds.height() == aSize.x) {
      size = aBounds.width();
    }
    return size > leastAspectSize;
  }

  /**
   * Partial means either side equals the screen width, so 1440x900 and 900x1440 both qualify on a
   * 1440-wide screen.
   */
  public boolean isPartialScreenSize(final Rect aBounds) {
    Point size = getSize();
    return aBounds.width() == size.x || aBounds.height() == size.x;
  }

  /**
   * Compares areas only, so 2560x1440 matches a 1440x2560 screen in either orientation.
   */
  public boolean isFullScreenSize(final Rect aBounds) {
    Point size = getSize();
    return aBounds.width() * aBounds.height() == size.x * size.y;
  }

  /**
   * Reposts each platform callback to the UI thread through VirtualContext, so the wrapped
   * callback and its state fields are touched from one thread.
   */
  private final class VirtualSpaceScreenCallbackProxy implements VirtualSpaceScreenCallback {
    private final VirtualSpaceScreenCallback mCallback;

    private VirtualSpaceScreenCallbackProxy(final VirtualSpaceScreenCallback aCallback) {
      mCallback = aCallback;
    }

    @Override
    public void onOrientationChanged(final SemVirtualSpaceScreen aScreen, final int aOrientation) {
      mVirtualContext.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          mCallback.onOrientationChanged(aScreen, aOrientation);
        }
      });
    }

    @Override
    public void onAppOrientationChanged(final SemVirtualSpaceScreen aScreen, final int aOrientation) {
      mVirtualContext.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          mCallback.onAppOrientationChanged(aScreen, aOrientation);
        }
      });
    }

    @Override
    public void onReady(final SemVirtualSpaceScreen aScreen) {
      mVirtualContext.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          mCallback.onReady(aScreen);
        }
      });
    }

    @Override
    public void onBoundsChanged(final SemVirtualSpaceScreen aScreen, final Rect aBounds) {
      mVirtualContext.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          mCallback.onBoundsChanged(aScreen, aBounds);
        }
      });
    }

    @Override
    public void onContentChanged(final SemVirtualSpaceScreen aScreen, final boolean hasContent) {
      mVirtualContext.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          mCallback.onContentChanged(aScreen, hasContent);
        }
      });
    }

    @Override
    public void onClosed(final SemVirtualSpaceScreen aScreen) {
      mVirtualContext.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          mCallback.onClosed(aScreen);
        }
      });
    }

    @Override
    public void onLost(final SemVirtualSpaceScreen aScreen) {
      mVirtualContext.runOnUIThread(new Runnable() {
        @Override
        public void run() {
          mCallback.onLost(aScreen);
        }
      });
    }
  }
}

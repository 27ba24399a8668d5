/*
 * Wraps an SGI layer animation so that a typed listener learns how it ended, with the current
 * value read by the subclass. Only one animation id is tracked at a time. Starting while one is
 * active removes that one instead of starting the new one, and callbacks for any other id are
 * ignored.
 */
package com.samsung.vrbigscreen.utils;

import com.samsung.android.sdk.sgi.animation.SGAnimation;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.vi.SGLayer;

import java.lang.ref.WeakReference;

public abstract class AnimationController<T> extends AnimationListener {

  public static interface AnimationControllerListener<T> {
    void onFinished(T aValue);
    void onRemoved(T aValue);
    void onCancelled(T aValue);
    void onDiscarded();
  }

  private static final int INVALID_ANIMATION_ID = -1;

  /**
   * Held weakly; if the listener has been collected, callbacks are skipped but the tracked id is
   * still cleared.
   */
  private final WeakReference<AnimationControllerListener<T>> mListener;

  private int mAnimationID = INVALID_ANIMATION_ID;
  /**
   * Id of the animation removed by startAnimation, so its later finish is reported as onRemoved
   * instead of onFinished.
   */
  private int mRemovedAnimationID = INVALID_ANIMATION_ID;

  public AnimationController(AnimationControllerListener<T> aListener) {
    mListener = new WeakReference<AnimationControllerListener<T>>(aListener);
  }

  protected abstract T getCurrentValue(SGVisualValueProvider aVisualValueProvider);

  @Override
  public final void onStarted(int aId, SGVisualValueProvider aValueProvider) {

  }

  @Override
  public final void onRepeated(int aId, SGVisualValueProvider aValueProvider) {

  }

  @Override
  public final void onCancelled(int aId, SGVisualValueProvider aVisualValueProvider) {
    if (mAnimationID == aId) {
      mAnimationID = INVALID_ANIMATION_ID;
      AnimationControllerListener<T> listener = mListener.get();
      if (listener != null) {
        listener.onCancelled(getCurrentValue(aVisualValueProvider));
      }
    }
  }

  @Override
  public final void onFinished(int aId, SGVisualValueProvider aVisualValueProvider) {
    if (mAnimationID == aId) {
      mAnimationID = INVALID_ANIMATION_ID;
      AnimationControllerListener<T> listener = mListener.get();
      if (listener != null) {
        // Example: an animation started as id 7 is replaced, so mRemovedAnimationID becomes 7;
        // when the layer reports id 7 finished, the listener gets onRemoved.
        if (mRemovedAnimationID == aId) {
          listener.onRemoved(getCurrentValue(aVisualValueProvider));
        } else {
          listener.onFinished(getCurrentValue(aVisualValueProvider));
        }
      }
    }
  }

  @Override
  public final void onDiscarded(int aId) {
    if (mAnimationID == aId) {
      mAnimationID = INVALID_ANIMATION_ID;
      AnimationControllerListener<T> listener = mListener.get();
      if (listener != null) {
        listener.onDiscarded();
      }
    }
  }

  /**
   * Returns true only when a new animation was added. If one is running, it removes that one and
   * returns false, so starting the new animation takes another call. A null layer or animation
   * does nothing. The listener is set on the animation only around the addAnimation call.
   */
  public final boolean startAnimation(SGLayer aLayer, SGAnimation aAnimation) {
    boolean startedAnimation = false;
    if (aLayer != null && aAnimation != null) {
      if (mAnimationID != INVALID_ANIMATION_ID) {
        mRemovedAnimationID = mAnimationID;
        aLayer.removeAnimation(mAnimationID);
      } else {
        aAnimation.setAnimationListener(this);
        mAnimationID = aLayer.addAnimation(aAnimation);
        aAnimation.setAnimationListener(null);
        startedAnimation = true;
      }
    }
    return startedAnimation;
  }

}

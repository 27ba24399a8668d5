/*
 * No-op implementation of all five SGI animation callbacks, so subclasses override only the events
 * they need; AnimationController builds on it and makes every callback final.
 */
package com.samsung.vrbigscreen.utils;

import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;

public class AnimationListener implements SGAnimationListener {

  public AnimationListener() {
  }

  @Override
  public void onStarted(int aId, SGVisualValueProvider sgVisualValueProvider) {
  }

  @Override
  public void onRepeated(int aId, SGVisualValueProvider sgVisualValueProvider) {
  }

  @Override
  public void onCancelled(int aId, SGVisualValueProvider sgVisualValueProvider) {
  }

  @Override
  public void onFinished(int aId, SGVisualValueProvider sgVisualValueProvider) {
  }

  @Override
  public void onDiscarded(int aId) {
  }
}

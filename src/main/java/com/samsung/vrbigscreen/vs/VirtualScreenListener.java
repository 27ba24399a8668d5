/*
 * Base class whose every callback is an empty no-op, so subclasses override only the VirtualScreen
 * events they need. Instances are held weakly once added to a VirtualScreen.
 */
package com.samsung.vrbigscreen.vs;

import android.graphics.Rect;

public class VirtualScreenListener {
  public void onReady(final VirtualScreen aVirtualScreen) {
  }

  public void onDestroy(final VirtualScreen aVirtualScreen) {
  }

  public void onOrientationChanged(final VirtualScreen aVirtualScreen, final int aOrientation) {

  }

  public void onRotationAnimationStarted(final VirtualScreen aScreen) {

  }

  public void onRotationAnimationStopped(final VirtualScreen aSscreen) {

  }

  public void onOpened(final VirtualScreen aVirtualScreen) {

  }

  public void onClosed(final VirtualScreen aVirtualScreen) {

  }

  public void onBoundsChanged(final VirtualScreen aVirtualScreen, final Rect aBounds) {

  }

  public void onAppOrientationChanged(final VirtualScreen virtualScreen, final int aOrientation) {

  }

}

/*
 * Builds the screen container for a VirtualScreen, always as a VirtualScreenViewTexture.
 */
package com.samsung.vrbigscreen.vs;

public final class VirtualScreenViewFactory {
  @SuppressWarnings("unused")
  private static final String TAG = VirtualScreenViewFactory.class.getSimpleName();

  public static IVirtualScreenContainer create(final VirtualScreen aVirtualScreen) {
    return new VirtualScreenViewTexture(aVirtualScreen);
  }
}

/*
 * Controller subtype that adds no behavior of its own.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public final class HeadsetController extends Controller
{
  protected HeadsetController(long cPtr, boolean cMemoryOwn)
  {
    super(cPtr, cMemoryOwn);
  }
}

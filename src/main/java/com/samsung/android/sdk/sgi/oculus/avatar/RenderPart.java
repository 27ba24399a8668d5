/*
 * Base wrapper for a native render part: it holds the address and ownership flag, and exposes the
 * part's transform as a new SGMatrix4f on each call. Its finalize deletes the native part only
 * when owned, and zeroes the address either way.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

public class RenderPart {
  protected long swigCPtr;
  private boolean swigCMemOwn;

  protected RenderPart(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(RenderPart obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SGJNI.delete_RenderPart(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SGMatrix4f getTransform() { return new SGMatrix4f(SGJNI.RenderPart_getTransform(swigCPtr, this)); }

}

/*
 * Wraps one native avatar component by address and reads its name, transform and render parts
 * through SGJNI; finalize deletes the native object only when this wrapper owns it.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

public class Component {
  protected long swigCPtr;
  private boolean swigCMemOwn;

  protected Component(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public static long getCPtr(Component obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SGJNI.delete_Component(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String getName() { return SGJNI.Component_getName(swigCPtr, this); }
  /**
   * The native call yields a float array, which becomes a new SGMatrix4f on every call.
   */
  public SGMatrix4f getTransform() { return new SGMatrix4f(SGJNI.Component_getTransform(swigCPtr, this)); }
  public RenderPart[] getRenderParts() { return SGJNI.Component_getRenderParts(swigCPtr, this); }
}

/*
 * Wraps a native controller through the raw pointer held in swigCPtr. Each getter passes that
 * pointer to SGJNI and wraps vector or matrix results in new SGVector2i, SGVector2f or SGMatrix4f
 * objects. Whether finalize frees the native object depends on the ownership flag given at
 * construction.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector2i;

public class Controller
{
  protected long swigCPtr;

  private boolean swigCMemOwn;

  protected Controller(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so native calls can receive a null handle.
   */
  public static long getCPtr(Controller obj)
  {
    if (obj == null)
      return 0;
    return obj.swigCPtr;
  }

  /**
   * Frees the native object only when this wrapper owns it. Clearing the flag first and then
   * zeroing the pointer make any second call a no-op.
   */
  public void finalize()
  {
    if (swigCPtr != 0)
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SGJNI.delete_Controller(swigCPtr);
      }
    swigCPtr = 0;
  }

  public long getButtonCapabilities()
  {
    return SGJNI.Controller_getButtonCapabilities(swigCPtr, this);
  }

  public long getCapabilities()
  {
    return SGJNI.Controller_getCapabilities(swigCPtr, this);
  }

  public int getId()
  {
    return SGJNI.Controller_getId(swigCPtr, this);
  }

  public SGVector2i getTrackpadMax()
  {
    return new SGVector2i(SGJNI.Controller_getTrackpadMax(swigCPtr, this));
  }

  public SGVector2f getTrackpadSize()
  {
    return new SGVector2f(SGJNI.Controller_getTrackpadSize(swigCPtr, this));
  }

  public SGMatrix4f getTransform()
  {
    return new SGMatrix4f(SGJNI.Controller_getTransform(swigCPtr, this));
  }
}

/*
 * Java peer of a native listener. The no-argument constructor creates the native object and
 * connects it, so that native events call back into the three abstract methods.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

abstract class ControllerListenerBase
{
  private transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  protected ControllerListenerBase()
  {
    this(SGJNI.new_ControllerListenerBase(), true);
    // Must run after the delegated constructor has stored the pointer, because it passes swigCPtr
    // and swigCMemOwn to the connect call.
    SGJNI.ControllerListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  protected ControllerListenerBase(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ControllerListenerBase obj)
  {
    if (obj == null)
      return 0;
    return obj.swigCPtr;
  }

  /**
   * Deletes the native object whenever the pointer is nonzero, without checking swigCMemOwn, then
   * zeroes the pointer.
   */
  public void finalize()
  {
    if (swigCPtr != 0)
    {
      SGJNI.delete_ControllerListenerBase(swigCPtr);
      swigCPtr = 0;
    }
  }

  public abstract void onControllerAdded(Controller controller);

  public abstract void onControllerChanged(Controller controller);

  public abstract void onControllerRemoved(Controller controller);
}

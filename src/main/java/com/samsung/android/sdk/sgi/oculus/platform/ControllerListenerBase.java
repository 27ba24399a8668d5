package com.samsung.android.sdk.sgi.oculus.platform;

abstract class ControllerListenerBase
{
  private transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  /**
   * The native listener is created first so swigCPtr is set before director_connect routes native
   * callbacks to the abstract methods.
   */
  protected ControllerListenerBase()
  {
    this(SGJNI.new_ControllerListenerBase(), true);
    SGJNI.ControllerListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  protected ControllerListenerBase(long paramLong, boolean paramBoolean)
  {
    swigCMemOwn = paramBoolean;
    swigCPtr = paramLong;
  }

  public static long getCPtr(ControllerListenerBase paramControllerListenerBase)
  {
    if (paramControllerListenerBase == null)
      return 0;
    return paramControllerListenerBase.swigCPtr;
  }

  public void finalize()
  {
    if (swigCPtr != 0)
    {
      SGJNI.delete_ControllerListenerBase(swigCPtr);
      swigCPtr = 0;
    }
  }

  public abstract void onControllerAdded(Controller paramController);

  public abstract void onControllerChanged(Controller paramController);

  public abstract void onControllerRemoved(Controller paramController);
}

package com.samsung.android.sdk.sgi.oculus.platform;

/**
 * Adapts a public ControllerListener to the native-backed base; a null listener is rejected at
 * construction.
 */
final class ControllerListenerHolder
  extends ControllerListenerBase
{
  ControllerListener mListener;

  public ControllerListenerHolder(ControllerListener paramControllerListener)
  {
    if (paramControllerListener == null)
      throw new NullPointerException("parameter listener is null");
    mListener = paramControllerListener;
  }

  public ControllerListener getInterface()
  {
    return mListener;
  }

  /**
   * Any exception from the listener is logged and the process exits through OVRException.handle,
   * so it is not thrown back to the native caller.
   */
  public void onControllerAdded(Controller paramController)
  {
    try
    {
      mListener.onControllerAdded(paramController);
    }
    catch (Exception localException)
    {
      OVRException.handle(localException, "ControllerListenerHolder::onControllerAdded error: uncaught exception");
    }
  }

  public void onControllerChanged(Controller paramController)
  {
    try
    {
      mListener.onControllerChanged(paramController);
    }
    catch (Exception localException)
    {
      OVRException.handle(localException, "ControllerListenerHolder::onControllerChanged error: uncaught exception");
    }
  }

  public void onControllerRemoved(Controller paramController)
  {
    try
    {
      mListener.onControllerRemoved(paramController);
    }
    catch (Exception localException)
    {
      OVRException.handle(localException, "ControllerListenerHolder::onControllerRemoved error: uncaught exception");
    }
  }

  public void setInterface(ControllerListener paramControllerListener)
  {
    mListener = paramControllerListener;
  }
}

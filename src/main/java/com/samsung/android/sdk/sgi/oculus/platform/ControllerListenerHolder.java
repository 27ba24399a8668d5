/*
 * Adapts a public ControllerListener to ControllerListenerBase and forwards each of the three
 * callbacks to the wrapped listener. Any Exception the listener throws goes to
 * OVRException.handle, which logs it and exits the process, so no exception returns into native
 * code.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

final class ControllerListenerHolder
  extends ControllerListenerBase
{
  ControllerListener mListener;

  /**
   * The implicit super constructor has already created and connected the native object before this
   * null check runs.
   */
  public ControllerListenerHolder(ControllerListener listener)
  {
    if (listener == null)
      throw new NullPointerException("parameter listener is null");
    mListener = listener;
  }

  public ControllerListener getInterface()
  {
    return mListener;
  }

  public void onControllerAdded(Controller controller)
  {
    try
    {
      mListener.onControllerAdded(controller);
    }
    catch (Exception e)
    {
      OVRException.handle(e, "ControllerListenerHolder::onControllerAdded error: uncaught exception");
    }
  }

  public void onControllerChanged(Controller controller)
  {
    try
    {
      mListener.onControllerChanged(controller);
    }
    catch (Exception e)
    {
      OVRException.handle(e, "ControllerListenerHolder::onControllerChanged error: uncaught exception");
    }
  }

  public void onControllerRemoved(Controller controller)
  {
    try
    {
      mListener.onControllerRemoved(controller);
    }
    catch (Exception e)
    {
      OVRException.handle(e, "ControllerListenerHolder::onControllerRemoved error: uncaught exception");
    }
  }

  /**
   * Swaps the forwarded target only; the native registration stays attached to this same holder.
   */
  public void setInterface(ControllerListener listener)
  {
    mListener = listener;
  }
}

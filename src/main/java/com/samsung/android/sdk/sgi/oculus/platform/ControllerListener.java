/*
 * Callback interface for controller added, changed and removed events, registered through
 * ControllerManager.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public abstract interface ControllerListener
{
  public abstract void onControllerAdded(Controller controller);

  public abstract void onControllerChanged(Controller controller);

  public abstract void onControllerRemoved(Controller controller);
}

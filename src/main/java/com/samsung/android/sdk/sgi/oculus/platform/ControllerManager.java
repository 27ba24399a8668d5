/*
 * Static entry points for controller lookup, remote emulation and listener registration. Each
 * public listener is wrapped in a ControllerListenerHolder, which is registered natively and
 * stored in mAsyncListeners, keyed by the listener. The map keeps the holder reachable while it is
 * registered and lets unregister find that same holder to pass back to native code.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ControllerManager
{
  /**
   * Synchronized map from each user listener to its holder; a listener appears in it at most once.
   */
  static Map<ControllerListener, Object> mAsyncListeners;
  protected long swigCPtr;

  private boolean swigCMemOwn;

  static
  {
    mAsyncListeners = Collections.synchronizedMap(new HashMap());
  }

  protected ControllerManager(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ControllerManager obj)
  {
    if (obj == null)
      return 0;
    return obj.swigCPtr;
  }

  /**
   * Each call builds a new owning wrapper, so finalizing each returned Controller deletes its
   * native object.
   */
  public static Controller getController(int id)
  {
    return new Controller(SGJNI.ControllerManager_getController(id), true);
  }

  public static boolean getRemoteEmulation()
  {
    return SGJNI.ControllerManager_getRemoteEmulation();
  }

  /**
   * Null and already registered listeners are ignored, so registering the same listener twice
   * yields one holder and one set of callbacks.
   */
  public static void registerControllerListener(ControllerListener listener)
  {
    if ((listener != null) && (mAsyncListeners.get(listener) == null))
    {
      ControllerListenerHolder holder = new ControllerListenerHolder(listener);
      registerControllerListener(holder);
      mAsyncListeners.put(listener, holder);
    }
  }

  private static void registerControllerListener(ControllerListenerBase listener)
  {
    SGJNI.ControllerManager_registerControllerListener(ControllerListenerBase.getCPtr(listener), listener);
  }

  public static void setRemoteEmulation(boolean enabled)
  {
    SGJNI.ControllerManager_setRemoteEmulation(enabled);
  }

  public static void unregisterControllerListener(ControllerListener listener)
  {
    if (listener != null)
    {
      ControllerListenerHolder holder = (ControllerListenerHolder)mAsyncListeners.get(listener);
      if (holder != null)
      {
        // The holder leaves the map before native unregistration, but the local variable keeps it
        // reachable until the native call returns.
        mAsyncListeners.remove(listener);
        unregisterControllerListener(holder);
      }
    }
  }

  private static void unregisterControllerListener(ControllerListenerBase listener)
  {
    SGJNI.ControllerManager_unregisterControllerListener(ControllerListenerBase.getCPtr(listener), listener);
  }

  public void finalize()
  {
    if (swigCPtr != 0)
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SGJNI.delete_ControllerManager(swigCPtr);
      }
    swigCPtr = 0;
  }
}

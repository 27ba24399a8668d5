package com.samsung.android.sdk.sgi.oculus.platform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ControllerManager
{
  /**
   * Maps each public listener to its holder so unregistering finds the same native-backed object;
   * the strong reference also keeps the holder from being finalized while registered.
   */
  static Map<ControllerListener, Object> mAsyncListeners;
  protected long swigCPtr;

  private boolean swigCMemOwn;

  static
  {
    mAsyncListeners = Collections.synchronizedMap(new HashMap());
  }

  protected ControllerManager(long paramLong, boolean paramBoolean)
  {
    swigCMemOwn = paramBoolean;
    swigCPtr = paramLong;
  }

  public static long getCPtr(ControllerManager paramControllerManager)
  {
    if (paramControllerManager == null)
      return 0;
    return paramControllerManager.swigCPtr;
  }

  /**
   * The returned wrapper owns the native controller and deletes it when finalized.
   */
  public static Controller getController(int paramInt)
  {
    return new Controller(SGJNI.ControllerManager_getController(paramInt), true);
  }

  public static boolean getRemoteEmulation()
  {
    return SGJNI.ControllerManager_getRemoteEmulation();
  }

  /**
   * Null is ignored, as is a listener already in the map, so it is not wrapped twice.
   */
  public static void registerControllerListener(ControllerListener paramControllerListener)
  {
    if ((paramControllerListener != null) && (mAsyncListeners.get(paramControllerListener) == null))
    {
      ControllerListenerHolder localControllerListenerHolder = new ControllerListenerHolder(paramControllerListener);
      registerControllerListener(localControllerListenerHolder);
      mAsyncListeners.put(paramControllerListener, localControllerListenerHolder);
    }
  }

  private static void registerControllerListener(ControllerListenerBase paramControllerListenerBase)
  {
    SGJNI.ControllerManager_registerControllerListener(ControllerListenerBase.getCPtr(paramControllerListenerBase), paramControllerListenerBase);
  }

  public static void setRemoteEmulation(boolean paramBoolean)
  {
    SGJNI.ControllerManager_setRemoteEmulation(paramBoolean);
  }

  public static void unregisterControllerListener(ControllerListener paramControllerListener)
  {
    if (paramControllerListener != null)
    {
      // An unknown listener is ignored; the map entry is removed before the native unregister
      // call.
      ControllerListenerHolder localControllerListenerHolder = (ControllerListenerHolder)mAsyncListeners.get(paramControllerListener);
      if (localControllerListenerHolder != null)
      {
        mAsyncListeners.remove(paramControllerListener);
        unregisterControllerListener(localControllerListenerHolder);
      }
    }
  }

  private static void unregisterControllerListener(ControllerListenerBase paramControllerListenerBase)
  {
    SGJNI.ControllerManager_unregisterControllerListener(ControllerListenerBase.getCPtr(paramControllerListenerBase), paramControllerListenerBase);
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

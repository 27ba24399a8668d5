/*
 * Starts an asynchronous entitlement check. A non-null listener is wrapped in a
 * MessageListenerHolder and added to mAsyncListeners, which keeps it reachable until the reply
 * arrives. The holder is built with auto-remove, so it takes itself out of the same list when
 * onMessage fires.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Entitlements
{
  /**
   * Shared list of pending one-shot holders; each holder receives this list so it can remove
   * itself.
   */
  static List<Object> mAsyncListeners;
  protected long swigCPtr;

  private boolean swigCMemOwn;

  static
  {
    mAsyncListeners = Collections.synchronizedList(new ArrayList());
  }

  protected Entitlements(long paramLong, boolean paramBoolean)
  {
    swigCMemOwn = paramBoolean;
    swigCPtr = paramLong;
  }

  public static long getCPtr(Entitlements paramEntitlements)
  {
    if (paramEntitlements == null)
      return 0;
    return paramEntitlements.swigCPtr;
  }

  public static void isUserEntitledToApplication(MessageListener paramMessageListener)
  {
    MessageListenerHolder localObject = null;
    if (paramMessageListener != null)
    {
      localObject = new MessageListenerHolder(mAsyncListeners, paramMessageListener);
      mAsyncListeners.add(localObject);
    }
    // With a null listener, localObject stays null, so the native call receives handle 0 and a
    // null object.
    isUserEntitledToApplication(localObject);
  }

  private static void isUserEntitledToApplication(MessageListenerBase paramMessageListenerBase)
  {
    SGJNI.Entitlements_isUserEntitledToApplication(MessageListenerBase.getCPtr(paramMessageListenerBase), paramMessageListenerBase);
  }

  public void finalize()
  {
    if (swigCPtr != 0)
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SGJNI.delete_Entitlements(swigCPtr);
      }
    swigCPtr = 0;
  }
}

/*
 * Java peer of a native message listener. The no-argument constructor creates the native object
 * and connects it, so that native replies invoke onMessage.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

abstract class MessageListenerBase
{
  private transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  protected MessageListenerBase()
  {
    this(SGJNI.new_MessageListenerBase(), true);
    SGJNI.MessageListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  protected MessageListenerBase(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MessageListenerBase obj)
  {
    if (obj == null)
      return 0;
    return obj.swigCPtr;
  }

  /**
   * Deletes the native object whenever the pointer is nonzero, regardless of swigCMemOwn.
   */
  public void finalize()
  {
    if (swigCPtr != 0)
    {
      SGJNI.delete_MessageListenerBase(swigCPtr);
      swigCPtr = 0;
    }
  }

  public abstract void onMessage(Message message);
}

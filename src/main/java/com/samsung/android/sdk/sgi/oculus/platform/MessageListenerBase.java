package com.samsung.android.sdk.sgi.oculus.platform;

abstract class MessageListenerBase
{
  private transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  /**
   * The native object is created first so swigCPtr is set before director_connect ties native
   * callbacks to this Java object.
   */
  protected MessageListenerBase()
  {
    this(SGJNI.new_MessageListenerBase(), true);
    SGJNI.MessageListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  protected MessageListenerBase(long paramLong, boolean paramBoolean)
  {
    swigCMemOwn = paramBoolean;
    swigCPtr = paramLong;
  }

  public static long getCPtr(MessageListenerBase paramMessageListenerBase)
  {
    if (paramMessageListenerBase == null)
      return 0;
    return paramMessageListenerBase.swigCPtr;
  }

  public void finalize()
  {
    if (swigCPtr != 0)
    {
      SGJNI.delete_MessageListenerBase(swigCPtr);
      swigCPtr = 0;
    }
  }

  public abstract void onMessage(Message paramMessage);
}

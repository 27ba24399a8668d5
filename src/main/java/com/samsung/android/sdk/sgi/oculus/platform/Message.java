/*
 * Wraps a native message. isError reports whether the message carries an error, and getError wraps
 * that native error in a new owning Error.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public class Message
{
  protected long swigCPtr;

  private boolean swigCMemOwn;

  protected Message(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Message obj)
  {
    if (obj == null)
      return 0;
    return obj.swigCPtr;
  }

  public void finalize()
  {
    if (swigCPtr != 0)
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SGJNI.delete_Message(swigCPtr);
      }
    swigCPtr = 0;
  }

  /**
   * Each call returns a fresh Error wrapper that deletes its native object when it is finalized.
   */
  public Error getError()
  {
    return new Error(SGJNI.Message_getError(swigCPtr, this), true);
  }

  public boolean isError()
  {
    return SGJNI.Message_isError(swigCPtr, this);
  }
}

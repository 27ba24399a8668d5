/*
 * Wraps a native error record whose code, HTTP code and message texts are read through SGJNI on
 * every call.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public class Error
{
  private transient long swigCPtr;

  protected transient boolean swigCMemOwn;

  public Error(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Copy constructor that asks native code to build a new error from obj's pointer; the new
   * wrapper owns the result.
   */
  public Error(Error obj)
  {
    this(SGJNI.new_Error(getCPtr(obj), obj), true);
  }

  public static long getCPtr(Error obj)
  {
    if (obj == null)
      return 0;
    return obj.swigCPtr;
  }

  /**
   * Deletes only owned native objects; zeroing the pointer afterwards makes repeated calls
   * harmless.
   */
  public void finalize()
  {
    if (swigCPtr != 0)
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SGJNI.delete_Error(swigCPtr);
      }
    swigCPtr = 0;
  }

  public int getCode()
  {
    return SGJNI.Error_getCode(swigCPtr, this);
  }

  public String getDisplayableMessage()
  {
    return SGJNI.Error_getDisplayableMessage(swigCPtr, this);
  }

  public int getHttpCode()
  {
    return SGJNI.Error_getHttpCode(swigCPtr, this);
  }

  public String getMessage()
  {
    return SGJNI.Error_getMessage(swigCPtr, this);
  }
}

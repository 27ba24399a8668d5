/*
 * Read-only view of a native version struct. Each getter fetches one field (major, minor, patch,
 * build, driver or product) from native memory on every call.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public class OvrVersion
{
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public OvrVersion(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(OvrVersion obj)
  {
    if (obj == null)
      return 0;
    return obj.swigCPtr;
  }

  /**
   * Deletes only when owned. Platform.getVersion creates these wrappers without ownership, so
   * those instances never free native memory.
   */
  public void finalize()
  {
    if (swigCPtr != 0)
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SGJNI.delete_OvrVersion(swigCPtr);
      }
    swigCPtr = 0;
  }

  public int getMBuild()
  {
    return SGJNI.OvrVersion_mBuild_get(swigCPtr, this);
  }

  public int getMDriver()
  {
    return SGJNI.OvrVersion_mDriver_get(swigCPtr, this);
  }

  public int getMMajor()
  {
    return SGJNI.OvrVersion_mMajor_get(swigCPtr, this);
  }

  public int getMMinor()
  {
    return SGJNI.OvrVersion_mMinor_get(swigCPtr, this);
  }

  public int getMPatch()
  {
    return SGJNI.OvrVersion_mPatch_get(swigCPtr, this);
  }

  public int getMProduct()
  {
    return SGJNI.OvrVersion_mProduct_get(swigCPtr, this);
  }
}

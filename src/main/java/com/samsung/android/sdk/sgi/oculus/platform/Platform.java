/*
 * Static controls for the native platform runtime. They initialize it with an application id,
 * report whether it is initialized, process pending messages, shut it down, and read the app id
 * and version.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public class Platform
{
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public Platform(long paramLong, boolean paramBoolean)
  {
    swigCMemOwn = paramBoolean;
    swigCPtr = paramLong;
  }

  public static String getAppId()
  {
    return SGJNI.Platform_getAppId();
  }

  public static long getCPtr(Platform paramPlatform)
  {
    if (paramPlatform == null)
      return 0;
    return paramPlatform.swigCPtr;
  }

  public static OvrVersion getVersion()
  {
    // Returns a non-owning wrapper, so its finalize never deletes the returned version struct.
    return new OvrVersion(SGJNI.Platform_getVersion(), false);
  }

  public static InitializeResult initialize(String paramString)
  {
    // The native result indexes InitializeResult by declaration order; for example, 0 maps to
    // SUCCESS.
    return InitializeResult.class.getEnumConstants()[SGJNI.Platform_initialize(paramString)];
  }

  public static boolean isInitialized()
  {
    return SGJNI.Platform_isInitialized();
  }

  public static void processMessages()
  {
    SGJNI.Platform_processMessages();
  }

  public static void shutdown()
  {
    SGJNI.Platform_shutdown();
  }

  public void finalize()
  {
    if (swigCPtr != 0)
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SGJNI.delete_Platform(swigCPtr);
      }
    swigCPtr = 0;
  }
}

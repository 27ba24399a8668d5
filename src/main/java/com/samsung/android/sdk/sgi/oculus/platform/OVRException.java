package com.samsung.android.sdk.sgi.oculus.platform;

import android.util.Log;

final class OVRException
{
  /**
   * Never returns normally: logs under tag Sgi, then exits with status 0.
   */
  public static void handle(Exception paramException, String paramString)
  {
    if ((paramString == null) || (paramString.isEmpty()))
      paramString = "Unhandled exception in module OVR";
    paramException.printStackTrace();
    Log.e("Sgi", paramString + " :" + paramException.toString());
    System.exit(0);
  }
}

/*
 * Logs an exception under the tag Sgi, using default text when the message is null or empty, then
 * terminates the process with System.exit(0).
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import android.util.Log;

final class OVRException
{
  public static void handle(Exception e, String message)
  {
    if ((message == null) || (message.isEmpty()))
      message = "Unhandled exception in module OVR";
    e.printStackTrace();
    Log.e("Sgi", message + " :" + e.toString());
    System.exit(0);
  }
}

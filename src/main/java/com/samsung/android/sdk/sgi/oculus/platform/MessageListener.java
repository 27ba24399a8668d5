/*
 * Callback that receives one Message, used for asynchronous requests such as entitlement checks.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public abstract interface MessageListener
{
  public abstract void onMessage(Message message);
}

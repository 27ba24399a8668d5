/*
 * Wraps a received native packet, exposing its payload as a ByteBuffer, its sender id and its send
 * policy.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import java.nio.ByteBuffer;

public class Packet
{
  protected long swigCPtr;

  private boolean swigCMemOwn;

  protected Packet(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Packet obj)
  {
    if (obj == null)
      return 0;
    return obj.swigCPtr;
  }

  /**
   * Frees the native packet only when owned; NetworkingPeer.readPacket creates owning wrappers.
   */
  public void finalize()
  {
    if (swigCPtr != 0)
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SGJNI.delete_Packet(swigCPtr);
      }
    swigCPtr = 0;
  }

  public ByteBuffer getData()
  {
    return SGJNI.Packet_getData(swigCPtr, this);
  }

  public SendPolicy getSendPolicy()
  {
    // The native integer indexes the SendPolicy constants by declaration order.
    return SendPolicy.class.getEnumConstants()[SGJNI.Packet_getSendPolicy(swigCPtr, this)];
  }

  public long getSenderId()
  {
    return SGJNI.Packet_getSenderId(swigCPtr, this);
  }
}

/*
 * Static peer-to-peer operations keyed by a numeric peer id, plus an instance wrapper for a native
 * peer record. The calls forward directly to SGJNI, and enums cross the boundary as integers.
 * SendPolicy is converted with SGJNI.getData, and native connection states are mapped back to
 * ConnectionState by ordinal.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import java.nio.ByteBuffer;

public class NetworkingPeer
{
  protected long swigCPtr;

  private boolean swigCMemOwn;

  protected NetworkingPeer(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static void accept(long peerId)
  {
    SGJNI.NetworkingPeer_accept(peerId);
  }

  public static boolean acceptForCurrentRoom()
  {
    return SGJNI.NetworkingPeer_acceptForCurrentRoom();
  }

  public static void close(long peerId)
  {
    SGJNI.NetworkingPeer_close(peerId);
  }

  public static void closeForCurrentRoom()
  {
    SGJNI.NetworkingPeer_closeForCurrentRoom();
  }

  public static void connect(long peerId)
  {
    SGJNI.NetworkingPeer_connect(peerId);
  }

  public static long getCPtr(NetworkingPeer obj)
  {
    if (obj == null)
      return 0;
    return obj.swigCPtr;
  }

  public static boolean isConnected(long peerId)
  {
    return SGJNI.NetworkingPeer_isConnected(peerId);
  }

  /**
   * Returns null when the native side yields pointer 0; otherwise it returns an owning Packet
   * wrapper. Callers can therefore poll until null.
   */
  public static Packet readPacket()
  {
    long cPtr = SGJNI.NetworkingPeer_readPacket();
    if (cPtr != 0L)
      return (Packet)SGJNI.createObjectFromNativePtr(Packet.class, cPtr, true);
    return null;
  }

  public static boolean sendPacket(long peerId, ByteBuffer buffer, SendPolicy policy)
  {
    return SGJNI.NetworkingPeer_sendPacket(peerId, buffer, SGJNI.getData(policy));
  }

  public static boolean sendPacketToCurrentRoom(ByteBuffer buffer, SendPolicy policy)
  {
    return SGJNI.NetworkingPeer_sendPacketToCurrentRoom(buffer, SGJNI.getData(policy));
  }

  public void finalize()
  {
    if (swigCPtr != 0)
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SGJNI.delete_NetworkingPeer(swigCPtr);
      }
    swigCPtr = 0;
  }

  public ConnectionState getConnectionState()
  {
    // Uses the native value as an index into declaration order; for example, 1 gives CONNECTED. A
    // value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    return ConnectionState.class.getEnumConstants()[SGJNI.NetworkingPeer_getConnectionState(swigCPtr, this)];
  }

  public long getId()
  {
    return SGJNI.NetworkingPeer_getId(swigCPtr, this);
  }
}

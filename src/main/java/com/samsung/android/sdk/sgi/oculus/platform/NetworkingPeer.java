package com.samsung.android.sdk.sgi.oculus.platform;

import java.nio.ByteBuffer;

public class NetworkingPeer
{
  protected long swigCPtr;

  private boolean swigCMemOwn;

  protected NetworkingPeer(long paramLong, boolean paramBoolean)
  {
    swigCMemOwn = paramBoolean;
    swigCPtr = paramLong;
  }

  public static void accept(long paramLong)
  {
    SGJNI.NetworkingPeer_accept(paramLong);
  }

  public static boolean acceptForCurrentRoom()
  {
    return SGJNI.NetworkingPeer_acceptForCurrentRoom();
  }

  public static void close(long paramLong)
  {
    SGJNI.NetworkingPeer_close(paramLong);
  }

  public static void closeForCurrentRoom()
  {
    SGJNI.NetworkingPeer_closeForCurrentRoom();
  }

  public static void connect(long paramLong)
  {
    SGJNI.NetworkingPeer_connect(paramLong);
  }

  public static long getCPtr(NetworkingPeer paramNetworkingPeer)
  {
    if (paramNetworkingPeer == null)
      return 0;
    return paramNetworkingPeer.swigCPtr;
  }

  public static boolean isConnected(long paramLong)
  {
    return SGJNI.NetworkingPeer_isConnected(paramLong);
  }

  /**
   * A native result of 0 means no packet is waiting and yields null; otherwise the returned Packet
   * owns the native packet.
   */
  public static Packet readPacket()
  {
    long l = SGJNI.NetworkingPeer_readPacket();
    if (l != 0L)
      return (Packet)SGJNI.createObjectFromNativePtr(Packet.class, l, true);
    return null;
  }

  public static boolean sendPacket(long paramLong, ByteBuffer paramByteBuffer, SendPolicy paramSendPolicy)
  {
    return SGJNI.NetworkingPeer_sendPacket(paramLong, paramByteBuffer, SGJNI.getData(paramSendPolicy));
  }

  public static boolean sendPacketToCurrentRoom(ByteBuffer paramByteBuffer, SendPolicy paramSendPolicy)
  {
    return SGJNI.NetworkingPeer_sendPacketToCurrentRoom(paramByteBuffer, SGJNI.getData(paramSendPolicy));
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

  /**
   * The native value is used as an index into ConnectionState, so it must lie within 0 to 3 or an
   * ArrayIndexOutOfBoundsException is thrown.
   */
  public ConnectionState getConnectionState()
  {
    return ConnectionState.class.getEnumConstants()[SGJNI.NetworkingPeer_getConnectionState(swigCPtr, this)];
  }

  public long getId()
  {
    return SGJNI.NetworkingPeer_getId(swigCPtr, this);
  }
}

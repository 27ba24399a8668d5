/*
 * Message subtype carrying a networking peer; each getNetworkingPeer call returns a new owning
 * NetworkingPeer wrapper.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public final class NetworkingPeerMessage extends Message
{
  protected NetworkingPeerMessage(long cPtr, boolean cMemoryOwn)
  {
    super(cPtr, cMemoryOwn);
  }

  public NetworkingPeer getNetworkingPeer()
  {
    return new NetworkingPeer(SGJNI.NetworkingPeerMessage_getNetworkingPeer(swigCPtr, this), true);
  }
}

/*
 * Peer connection states, which NetworkingPeer maps from a native integer by declaration order.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public enum ConnectionState {
    UNKNOWN,
    CONNECTED,
    TIMEOUT,
    CLOSED;
    
    private ConnectionState() {
    }
}

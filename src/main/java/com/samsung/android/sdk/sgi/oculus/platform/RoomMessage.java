/*
 * A message carrying a room; each getRoom call wraps a new native pointer with ownership.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public final class RoomMessage extends Message {

    protected RoomMessage(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public Room getRoom(){
        return new Room(SGJNI.RoomMessage_getRoom(swigCPtr, this), true);
    }

}

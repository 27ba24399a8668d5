/*
 * Wraps one native room behind a raw pointer and reads each property through a static SGJNI call
 * that takes the pointer and the wrapper itself. Enum properties come back as ints and are turned
 * into constants by index. Users, owner and invited users come back as new pointers wrapped in
 * owning objects. A static invite listener is kept reachable in a shared list and registered
 * natively. The finalizer frees the native room once, if this wrapper owns it.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Room {

    /**
     * Address of the native room; getCPtr reports 0 for a null wrapper, and finalize sets it to 0.
     */
    protected long swigCPtr;
    private boolean swigCMemOwn;

    protected Room(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Holds every registered holder through a strong reference so it stays reachable from Java;
     * the list is synchronized so adds from different threads do not corrupt it.
     */
    static List<Object> mAsyncListeners = Collections.synchronizedList(new ArrayList<Object>());

    public static void setRoomInviteListener(MessageListener listener) {
        MessageListenerHolder holder = null;
        // A null listener adds nothing to the list and passes null on to the native registration.
        if (listener != null) {
            holder = new MessageListenerHolder(mAsyncListeners, listener);
            mAsyncListeners.add(holder);
        }

        Room.setRoomInviteListener(holder);
    }

    public static long getCPtr(Room obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }


    @SuppressWarnings("deprecation")
    public void finalize() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                // Cleared before the native delete, so a repeated finalize skips the delete; the
                // pointer is zeroed afterwards even when it was not owned.
                swigCMemOwn = false;
                SGJNI.delete_Room(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    private static void setRoomInviteListener(MessageListenerBase listener) {
        SGJNI.Room_setRoomInviteListener(MessageListenerBase.getCPtr(listener), listener);
    }

    public long getApplicationId() {
        return SGJNI.Room_getApplicationId(swigCPtr, this);
    }

    public String getDescription() {
        return SGJNI.Room_getDescription(swigCPtr, this);
    }

    public long getId() {
        return SGJNI.Room_getId(swigCPtr, this);
    }

    public UserArray getInvitedUsers() {
        return new UserArray(SGJNI.Room_getInvitedUsers(swigCPtr, this), true);
    }

    public RoomJoinPolicy getJoinPolicy() {
        // The native int indexes the constants in declaration order, so 1 gives EVERYONE; a value
        // outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return RoomJoinPolicy.class.getEnumConstants()[SGJNI.Room_getJoinPolicy(swigCPtr, this)];
    }

    public RoomJoinability getJoinability() {
        return RoomJoinability.class.getEnumConstants()[SGJNI.Room_getJoinability(swigCPtr, this)];
    }

    public long getMaxUsers() {
        return SGJNI.Room_getMaxUsers(swigCPtr, this);
    }

    public String getName() {
        return SGJNI.Room_getName(swigCPtr, this);
    }

    public User getOwner() {
        // Each call wraps a fresh pointer with ownership set, so every returned User frees the
        // native object it was given when finalized.
        return new User(SGJNI.Room_getOwner(swigCPtr, this), true);
    }

    public RoomType getType() {
        return RoomType.class.getEnumConstants()[SGJNI.Room_getType(swigCPtr, this)];
    }

    public UserArray getUsers() {
        return new UserArray(SGJNI.Room_getUsers(swigCPtr, this), true);
    }

    public long getVersion() {
        return SGJNI.Room_getVersion(swigCPtr, this);
    }

}

/*
 * Wraps a native list of rooms. The Room array is fetched from native code on the first request
 * and then cached, and the finalizer frees the native list once if this wrapper owns it.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public class RoomArray {

    private Room[] array;
    protected long swigCPtr;
    private boolean swigCMemOwn;

    protected RoomArray(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        array = null;
    }

    public static long getCPtr(RoomArray obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                SGJNI.delete_RoomArray(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public Room[] getRooms() {
        // Later calls return the cached array without another native call.
        if (array == null) {
            array = SGJNI.RoomArray_getRooms(swigCPtr, this);
        }
        return array;
    }

}

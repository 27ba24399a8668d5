/*
 * Wraps a native voice-chat state. It reads the mute state and the status as ints and picks the
 * enum constant at that index. The finalizer frees the native object once, if this wrapper owns
 * it.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public class SystemVoipState {

    protected long swigCPtr;
    private boolean swigCMemOwn;

    protected SystemVoipState(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(SystemVoipState obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }


    @SuppressWarnings("deprecation")
    public void finalize() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                SGJNI.delete_SystemVoipState(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public MuteState getVoipMuteState() {
        // An int outside MuteState's constants throws ArrayIndexOutOfBoundsException.
        return MuteState.class.getEnumConstants()[SGJNI.SystemVoipState_getVoipMuteState(swigCPtr, this)];
    }

    public Status getVoipStatus() {
        return Status.class.getEnumConstants()[SGJNI.SystemVoipState_getVoipStatus(swigCPtr, this)];
    }
}

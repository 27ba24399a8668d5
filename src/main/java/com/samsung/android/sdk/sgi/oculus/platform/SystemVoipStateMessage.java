/*
 * A message carrying a voice-chat state; every getSystemVoipState call wraps a fresh native
 * pointer in an owning SystemVoipState.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public final class SystemVoipStateMessage extends Message {

    protected SystemVoipStateMessage(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public SystemVoipState getSystemVoipState(){
        return new SystemVoipState(SGJNI.SystemVoipStateMessage_getSystemVoipState(swigCPtr, this), true);
    }

}

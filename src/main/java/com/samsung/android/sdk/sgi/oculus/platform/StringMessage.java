/*
 * A message carrying text, read from the native message on each getString call.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public final class StringMessage extends Message {

    protected StringMessage(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public String getString() {
        return SGJNI.StringMessage_getString(swigCPtr, this);
    }

}

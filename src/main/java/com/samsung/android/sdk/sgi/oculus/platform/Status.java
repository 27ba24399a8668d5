/*
 * SystemVoipState.getVoipStatus picks by native index, so 3 is ACTIVE.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public enum Status {

    UNKNOWN,

    UNAVAILABLE,

    SUSPPRESSED,

    ACTIVE
}

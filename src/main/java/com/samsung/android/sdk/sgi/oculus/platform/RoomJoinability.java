/*
 * Room.getJoinability maps native ints by position, so 0 is UNKNOWN.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public enum RoomJoinability {

    UNKNOWN,

    ARELN,

    ARE_KICKED,

    CAN_JOIN,

    IS_FILL,

    NO_VIEWER,

    POLICY_PREVENTS
};

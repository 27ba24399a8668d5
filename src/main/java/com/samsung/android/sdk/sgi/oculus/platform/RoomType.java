/*
 * Room.getType indexes these by native int, so 4 is SOLO; order matters.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public enum RoomType {

    UNKNOWN,

    MATCHMAKING,

    MODERATED,

    PRIVATE,

    SOLO
};

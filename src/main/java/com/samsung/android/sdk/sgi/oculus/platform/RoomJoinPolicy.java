/*
 * Room.getJoinPolicy picks constants by native index, so declaration order matters.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public enum RoomJoinPolicy {

    NONE,

    EVERYONE,

    FRIENDS_OF_MEMBERS,

    FRIENDS_OF_OWNER,

    INVITED_USERS,

    UNKNOWN
};

/*
 * Capability bit flags, each a distinct power of two, so they combine by OR: 1, 2, 4 and 8.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public final class Capability {
    public final static int HASORIENTATIONTERACKING = 1;
    public final static int HASPOSITIONTRACKING = 2;
    public final static int LEFTHAND = 4;
    public final static int RIGHTHAND = 8;
}

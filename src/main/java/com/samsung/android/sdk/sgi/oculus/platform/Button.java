/*
 * Named integer flags for controller buttons. Each value is a distinct power of two, so several
 * can be combined with bitwise OR into one mask and tested with AND. For example, A | X = 1 | 256
 * = 257.
 */
package com.samsung.android.sdk.sgi.oculus.platform;

public final class Button {
    public final static int A = 1;
    public final static int B = 2;
    public final static int BACK = 2097152;
    public final static int DOWN = 131072;
    public final static int ENTER = 1048576;
    public final static int LEFT = 262144;
    public final static int LSHOULDER = 2048;
    public final static int LTHUMB = 1024;
    public final static int RIGHT = 524288;
    public final static int RSHOULDER = 8;
    public final static int RTHUMB = 4;
    public final static int UP = 65536;
    public final static int X = 256;
    public final static int Y = 512;
}

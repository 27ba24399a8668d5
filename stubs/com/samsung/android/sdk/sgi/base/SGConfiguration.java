// Stand-in for the 3D framework (renderer), which cannot be had here: library set-up.
package com.samsung.android.sdk.sgi.base;

public final class SGConfiguration {
    private SGConfiguration() {}

    /** The stand-in has no native library; nothing is loaded. */
    public static void initLibrary() {}

    public static String getOVRVersion() { return "1.0.0"; }
}

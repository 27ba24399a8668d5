// Stand-in for the 3D framework (renderer), which cannot be had here: Euler rotation orders.
package com.samsung.android.sdk.sgi.base;

/** Axes in the order their rotations are applied to a vector (XYZ: first X, then Y, then Z). */
public enum SGRotationOrder { XYZ, XZY, YXZ, YZX, ZXY, ZYX }

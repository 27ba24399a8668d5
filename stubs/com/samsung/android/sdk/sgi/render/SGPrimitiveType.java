// Stand-in for the 3D framework (renderer), which cannot be had here: primitive types.
package com.samsung.android.sdk.sgi.render;

public enum SGPrimitiveType { POINTS, LINES, LINE_STRIP, LINE_LOOP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN }

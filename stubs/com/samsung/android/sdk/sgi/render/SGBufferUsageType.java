// Stand-in for the 3D framework (renderer), which cannot be had here: buffer usage hints.
package com.samsung.android.sdk.sgi.render;

public enum SGBufferUsageType { STATIC_DRAW, DYNAMIC_DRAW, STREAM_DRAW }

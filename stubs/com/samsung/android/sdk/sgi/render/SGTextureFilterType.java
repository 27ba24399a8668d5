// Stand-in for the 3D framework (renderer), which cannot be had here: texture filters.
package com.samsung.android.sdk.sgi.render;

public enum SGTextureFilterType { NEAREST, LINEAR, NEAREST_MIPMAP_NEAREST, LINEAR_MIPMAP_NEAREST, NEAREST_MIPMAP_LINEAR, LINEAR_MIPMAP_LINEAR }

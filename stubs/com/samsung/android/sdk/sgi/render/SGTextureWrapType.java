// Stand-in for the 3D framework (renderer), which cannot be had here: texture wrap modes.
package com.samsung.android.sdk.sgi.render;

public enum SGTextureWrapType { REPEAT, CLAMP_TO_EDGE, MIRRORED_REPEAT }

// Stand-in for the 3D framework (renderer), which cannot be had here: render target anti-aliasing.
package com.samsung.android.sdk.sgi.render;

public enum SGRenderTargetAntiAliasing { NONE, MS2X, MS4X }

// Stand-in for the 3D framework (renderer), which cannot be had here: shader stage.
package com.samsung.android.sdk.sgi.render;

public enum SGShaderType { VERTEX, FRAGMENT }

// Stand-in for the 3D framework (renderer), which cannot be had here: blend modes of image layers.
package com.samsung.android.sdk.sgi.vi;

public enum SGBlendMode { MULTIPLY }

// Stand-in for the 3D framework (renderer), which cannot be had here: draw order of a camera's layers.
package com.samsung.android.sdk.sgi.vi;

public enum SGCameraSortingMode { RENDERING_ORDER }

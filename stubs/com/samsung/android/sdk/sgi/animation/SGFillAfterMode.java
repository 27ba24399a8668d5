// Stand-in for the 3D framework (renderer), which cannot be had here: what a finished animation leaves (the stand-in always leaves the last value).
package com.samsung.android.sdk.sgi.animation;

public enum SGFillAfterMode { CURRENT }

// Stand-in for the 3D framework (renderer), which cannot be had here: what an animation does when its surface is suspended (by default it waits; FINISH ends it at once).
package com.samsung.android.sdk.sgi.animation;

public enum SGSuspendBehaviour { FINISH }

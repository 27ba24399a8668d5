// Stand-in for the 3D framework (renderer), which cannot be had here: timing curve of an animation.
package com.samsung.android.sdk.sgi.animation;

public abstract class SGAnimationTimingFunction {
    // Maps the elapsed fraction (0..1) to the progress fraction.
    public abstract float getInterpolationTime(float aNormalizedTime);
}

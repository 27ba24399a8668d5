// Stand-in for the 3D framework (renderer), which cannot be had here: animation of one float (opacity, a custom float property, the geometry parameter).
package com.samsung.android.sdk.sgi.animation;

public class SGFloatAnimation extends SGAnimation {
    SGFloatAnimation(String aKey) { super(aKey); }

    public void setStartValue(float aValue) { mStart = new float[] {aValue}; }
    public void setEndValue(float aValue) { mEnd = new float[] {aValue}; }
    // aTime is the fraction (0..1) of the duration.
    public void addKeyFrame(float aTime, float aValue) { mKeyFrames.put(aTime, new float[] {aValue}); }
}

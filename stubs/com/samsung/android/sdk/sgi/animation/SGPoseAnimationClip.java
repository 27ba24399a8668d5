// Stand-in for the 3D framework (renderer), which cannot be had here: weight key frames of one pose.
package com.samsung.android.sdk.sgi.animation;

import java.util.TreeMap;

public class SGPoseAnimationClip {
    final String mName;
    final int mDuration;
    final TreeMap<Float, float[]> mKeyFrames = new TreeMap<>();

    public SGPoseAnimationClip(String aPoseName, int aDuration) { mName = aPoseName; mDuration = aDuration; }

    // aTime is the fraction (0..1) of the duration.
    public void addKeyFrame(float aTime, float aWeight) { mKeyFrames.put(aTime, new float[] {aWeight}); }
}

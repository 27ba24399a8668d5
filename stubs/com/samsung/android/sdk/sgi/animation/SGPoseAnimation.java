// Stand-in for the 3D framework (renderer), which cannot be had here: pose animation: weights of the poses of a pose geometry over time.
package com.samsung.android.sdk.sgi.animation;

import java.util.HashMap;
import java.util.Map;

public class SGPoseAnimation extends SGAnimation {
    private final Map<String, SGPoseAnimationClip> mClips;

    SGPoseAnimation(Map<String, SGPoseAnimationClip> aClips) {
        super("pose");
        mClips = new HashMap<>(aClips);
        mDuration = 0;
        for (SGPoseAnimationClip c : aClips.values()) mDuration = Math.max(mDuration, c.mDuration);
    }

    @Override
    void apply(SGAnimatable aTarget, float aProgress, float[] aFrom) {
        for (SGPoseAnimationClip c : mClips.values()) {
            SGAnimation a = new SGAnimation("pose:" + c.mName);
            a.mKeyFrames = c.mKeyFrames;
            a.mTiming = mTiming;
            a.apply(aTarget, aProgress, c.mKeyFrames.isEmpty() ? new float[] {0} : c.mKeyFrames.firstEntry().getValue());
        }
    }
}

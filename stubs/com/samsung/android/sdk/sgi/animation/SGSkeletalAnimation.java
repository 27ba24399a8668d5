// Stand-in for the 3D framework (renderer), which cannot be had here: skeletal animation: plays a clip's bone key frames on the named descendants of a layer.
package com.samsung.android.sdk.sgi.animation;

import java.util.Map;
import java.util.TreeMap;

public class SGSkeletalAnimation extends SGAnimation {
    private final SGClipBoneParams mClip;

    SGSkeletalAnimation(SGClipBoneParams aClip) {
        super("skeletal:" + aClip.getName());
        mClip = aClip;
        mDuration = aClip.mDuration;
    }

    @Override
    void apply(SGAnimatable aTarget, float aProgress, float[] aFrom) {
        for (Map.Entry<String, TreeMap<Float, float[]>> bone : mClip.mBones.entrySet()) {
            SGAnimation a = new SGAnimation("bone:" + bone.getKey());
            a.mKeyFrames = bone.getValue();
            a.mStart = bone.getValue().firstEntry().getValue();
            a.mEnd = bone.getValue().lastEntry().getValue();
            a.mTiming = mTiming;
            a.apply(aTarget, aProgress, null);
        }
    }
}

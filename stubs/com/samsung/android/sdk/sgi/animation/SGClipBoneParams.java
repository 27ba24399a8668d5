// Stand-in for the 3D framework (renderer), which cannot be had here: one animation clip of a model (bone key frames), as read by SGSceneBuilder.
package com.samsung.android.sdk.sgi.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class SGClipBoneParams {
    private final String mName;
    final int mDuration;
    final Map<String, TreeMap<Float, float[]>> mBones = new LinkedHashMap<>();

    public SGClipBoneParams(String aName, int aDuration) { mName = aName; mDuration = aDuration; }

    public String getName() { return mName; }

    // Transform of bone aBone at aTime (0..1): x y z, qx qy qz qw, sx sy sz.
    public void addKey(String aBone, float aTime, float[] aTransform) {
        TreeMap<Float, float[]> keys = mBones.get(aBone);
        if (keys == null) mBones.put(aBone, keys = new TreeMap<>());
        keys.put(aTime, aTransform.clone());
    }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: node of a model; getLayer() builds a new layer tree from it on every call.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.animation.SGClipBoneParams;
import com.samsung.android.sdk.sgi.base.SGQuaternion;

import java.util.ArrayList;
import java.util.List;

public class SGDefaultSceneNode {
    final String mName;
    final boolean mMesh;
    final float[] mTransform;
    final List<SGDefaultSceneNode> mChildren = new ArrayList<>();
    final List<SGClipBoneParams> mClips = new ArrayList<>();

    // aTransform: x y z, qx qy qz qw, sx sy sz, width height.
    SGDefaultSceneNode(String aName, boolean aMesh, float[] aTransform) { mName = aName; mMesh = aMesh; mTransform = aTransform; }

    // This node or the first descendant (depth first) with that name, or null.
    public SGDefaultSceneNode findByName(String aName) {
        if (aName.equals(mName)) return this;
        for (SGDefaultSceneNode n : mChildren) {
            SGDefaultSceneNode r = n.findByName(aName);
            if (r != null) return r;
        }
        return null;
    }

    // Mesh nodes give image layers, group nodes plain layers, all named after the node.
    public SGLayer getLayer() {
        SGLayer l = mMesh ? new SGLayerImage() : new SGLayer();
        float[] t = mTransform;
        l.setName(mName);
        l.setPosition(t[0], t[1], t[2]);
        l.setRotation(new SGQuaternion(t[3], t[4], t[5], t[6]));
        l.setScale(t[7], t[8], t[9]);
        l.setSize(t[10], t[11]);
        for (SGDefaultSceneNode n : mChildren) l.addLayer(n.getLayer());
        return l;
    }

    // The node's animation clips.
    public List<SGClipBoneParams> getAnimations() { return new ArrayList<>(mClips); }
}

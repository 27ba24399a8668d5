// Stand-in for the 3D framework (renderer), which cannot be had here: a model read by SGSceneBuilder.
package com.samsung.android.sdk.sgi.vi;

public class SGSceneInfo {
    private final SGDefaultSceneNode mRoot;

    SGSceneInfo(SGDefaultSceneNode aRoot) { mRoot = aRoot; }

    // The unnamed root group holding the model's top nodes; null when the file could not be read.
    public SGDefaultSceneNode getRootNode() { return mRoot; }
}

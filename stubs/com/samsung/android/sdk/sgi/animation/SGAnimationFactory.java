// Stand-in for the 3D framework (renderer), which cannot be had here: makers of the animations of the layer and widget quantities.
package com.samsung.android.sdk.sgi.animation;

import java.util.Map;

public final class SGAnimationFactory {
    private SGAnimationFactory() {}

    public static SGFloatAnimation createOpacityAnimation() { return new SGFloatAnimation("opacity"); }
    // Animates the SGFloatProperty of that name.
    public static SGFloatAnimation createCustomFloatAnimation(String aName) { return new SGFloatAnimation("custom:" + aName); }
    // Animates the parameter passed to the layer's geometry generator.
    public static SGFloatAnimation createGeometryAnimation() { return new SGFloatAnimation("geometry"); }
    public static SGVector3fAnimation createPositionAnimation() { return new SGVector3fAnimation("position"); }
    public static SGVector3fAnimation createScaleAnimation() { return new SGVector3fAnimation("scale"); }
    public static SGVector2fAnimation createSizeAnimation() { return new SGVector2fAnimation("size"); }
    public static SGQuaternionAnimation createRotationAnimation() { return new SGQuaternionAnimation("rotation"); }
    public static SGSpriteAnimation createSpriteAnimation() { return new SGSpriteAnimation(); }
    public static SGSkeletalAnimation createSkeletalAnimation(SGClipBoneParams aClip) { return new SGSkeletalAnimation(aClip); }
    public static SGPoseAnimation createPoseAnimation(Map<String, SGPoseAnimationClip> aClips) { return new SGPoseAnimation(aClips); }
}

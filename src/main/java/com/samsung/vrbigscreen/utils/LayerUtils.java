/*
 * Static helpers for SGLayer that reset or copy a layer's transform and push one rendering order
 * down a whole layer tree.
 */
package com.samsung.vrbigscreen.utils;

import com.samsung.android.sdk.sgi.vi.SGLayer;

public final class LayerUtils {

    /**
     * Resets to an identity transform: zero pivots, position and rotation, and unit size and
     * scale.
     */
    public static void clearTransformProperties(SGLayer aDest) {
        aDest.setPivots(0, 0, 0);
        aDest.setSize(1, 1);
        aDest.setPosition(0, 0, 0);
        aDest.setRotation(0, 0, 0);
        aDest.setScale(1, 1, 1);
    }

    /**
     * Copies the position, rotation and scale pivots separately, then size, position, rotation and
     * scale. Rendering order and child layers are not copied.
     */
    public static void copyTransformProperties(SGLayer aSrc, SGLayer aDest) {
        aDest.setPositionPivot(aSrc.getPositionPivot3f());
        aDest.setRotationPivot(aSrc.getRotationPivot3f());
        aDest.setScalePivot(aSrc.getScalePivot3f());
        aDest.setSize(aSrc.getSize());
        aDest.setPosition(aSrc.getPosition3f());
        aDest.setRotation(aSrc.getRotation());
        aDest.setScale(aSrc.getScale3f());
    }

    /**
     * Visits the layer and every descendant depth-first, giving each the same order, and skips a
     * null layer.
     */
    public static void setRenderingOrderRecursive(SGLayer aLayer, int aOrder) {
        if (aLayer != null) {
            aLayer.setRenderingOrder(aOrder);

            int count = aLayer.getLayersCount();
            for (int idx = 0; idx < count; ++idx) {
                setRenderingOrderRecursive(aLayer.getLayer(idx), aOrder);
            }
        }
    }
}

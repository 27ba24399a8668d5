/*
 * Collects the hits of one ray trace and publishes them when the trace completes. onLayer and
 * onWidget are called once per hit and write only the New fields. These hold the hoverable and
 * touchable hit records, whether a content layer was hit and its nearest distance, and the
 * rendering order and distance of the first layer carrying the cursor-order mask. onCompleted
 * swaps the buffers, reverses the hit lists and resets the accumulators. The getters therefore
 * report the last finished pass while the next one fills up.
 */
package com.samsung.vrbigscreen.utils;

import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGTraceRayListener;
import com.samsung.vrbigscreen.camera.Camera;
import com.samsung.vrbigscreen.ui.content.IContent;
import com.samsung.vrbigscreen.vs.IHoverable;
import com.samsung.vrbigscreen.vs.ITouchable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TraceRayListener implements SGTraceRayListener {

    /**
     * Published and accumulating lists; onCompleted swaps each pair, so both lists of a kind are
     * reused instead of reallocated.
     */
    private List<Object<IHoverable>> mHoverableObjects = new ArrayList<>();
    private List<Object<IHoverable>> mHoverableObjectsNew = new ArrayList<>();
    private List<Object<ITouchable>> mTouchableObjects = new ArrayList<>();
    private List<Object<ITouchable>> mTouchableObjectsNew = new ArrayList<>();

    private boolean mIsContentSelected = false;
    private float mDistanceToContent = 0;

    private boolean mIsContentSelectedNew = false;
    /**
     * Reset value, so the first content hit of a pass replaces it; onCompleted restores it after
     * publishing.
     */
    private float mDistanceToContentNew = 100500;

    private int mLayerRenderingOrder;
    private float mLayerDistance;
    private int mLayerRenderingOrderNew;
    private float mLayerDistanceNew;
    /**
     * Set by the first hit in a pass whose layer carries the cursor-order mask. Later hits cannot
     * overwrite the order and distance until onCompleted clears this flag.
     */
    private boolean mIsLayerOrderObtained = false;

    public boolean isIsContentSelected() {
        return mIsContentSelected;
    }

    /**
     * The list is live: the next onCompleted turns it into the accumulation buffer and clears it,
     * so copy it if it must outlast a pass.
     */
    public List<Object<ITouchable>> getTouchableObjects() {
        return mTouchableObjects;
    }

    public List<Object<IHoverable>> getHoverableObjects() {
        return mHoverableObjects;
    }

    public int getLayerRenderingOrder() {
        return mLayerRenderingOrder;
    }

    public float getLayerDistance() {
        return mLayerDistance;
    }

    /**
     * Hit record whose local x, y and z are public, while world coordinates and distance are
     * package-private. Equality and hash use only the wrapped object, so two hits on the same
     * layer are equal whatever their coordinates.
     */
    public static class Object<T> {
        public final T object;
        public final float x;
        public final float y;
        public final float z;
        final float worldX;
        final float worldY;
        final float worldZ;
        final float distance;

        /**
         * Leaves world coordinates and distance at 0.
         */
        Object(T aObject, float aX, float aY, float aZ) {
            object = aObject;
            x = aX;
            y = aY;
            z = aZ;
            worldX = 0;
            worldY = 0;
            worldZ = 0;
            distance = 0;
        }

        Object(T aObject, float aX, float aY, float aZ, float aWX, float aWY, float aWZ, float aDist) {
            object = aObject;
            x = aX;
            y = aY;
            z = aZ;
            worldX = aWX;
            worldY = aWY;
            worldZ = aWZ;
            distance = aDist;
        }

        @Override
        public int hashCode() {
            return object.hashCode();
        }

        @Override
        public boolean equals(java.lang.Object o) {
            return (o instanceof Object) && object.equals(((Object) o).object);
        }
    }

    @Override
    @SuppressWarnings( { "unchecked", "rawtypes" })
    public boolean onLayer(SGLayer aLayer, SGVector3f aPoint, SGVector3f aWorldPoint, float aDist) {
        // bit 8 of the visibility mask marks interactable layers, bit 16 marks visible ones
        long visibilityMask = aLayer.getVisibilityMask();
        // The layer must carry every bit of PICK_CAMERA_VISIBILITY_MASK; a layer that is both
        // IHoverable and ITouchable is recorded in both lists.
        if (aLayer instanceof IHoverable && (visibilityMask & Camera.PICK_CAMERA_VISIBILITY_MASK) == Camera.PICK_CAMERA_VISIBILITY_MASK) {
            mHoverableObjectsNew.add(new Object<IHoverable>((IHoverable) aLayer, aPoint.getX(), aPoint.getY(), aPoint.getZ(),
                    aWorldPoint.getX(), aWorldPoint.getY(), aWorldPoint.getZ(), aDist));
        }
        if (aLayer instanceof ITouchable && (visibilityMask & Camera.PICK_CAMERA_VISIBILITY_MASK) == Camera.PICK_CAMERA_VISIBILITY_MASK) {
            mTouchableObjectsNew.add(new Object<ITouchable>((ITouchable) aLayer, aPoint.getX(), aPoint.getY(), aPoint.getZ(),
                    aWorldPoint.getX(), aWorldPoint.getY(), aWorldPoint.getZ(), aDist));
        }
        // Content layers that are also hoverable are ignored; among the rest, the smallest
        // distance in the pass is kept.
        if (aLayer instanceof IContent && !(aLayer instanceof IHoverable)) {
            if (mDistanceToContentNew > aDist) {
                mDistanceToContentNew = aDist;
            }
            mIsContentSelectedNew = true;
        }
        if (!mIsLayerOrderObtained) {
            boolean displayAsVisible = (visibilityMask & Camera.VR_CONTROLLER_CURSOR_ORDER_CAMERA_VISIBILITY_MASK) == Camera.VR_CONTROLLER_CURSOR_ORDER_CAMERA_VISIBILITY_MASK;
            if (displayAsVisible) {
                mIsLayerOrderObtained = true;
                mLayerRenderingOrderNew = aLayer.getRenderingOrder();
                mLayerDistanceNew = aDist;
            }
        }
        return true;
    }

    @Override
    public boolean onWidget(SGWidget aWidget, SGVector3f aPoint, SGVector3f aWorldPoint, float aDist) {
        // Widgets get no visibility-mask check, unlike layers.
        if (aWidget instanceof IHoverable) {
            mHoverableObjectsNew.add(new Object<IHoverable>((IHoverable) aWidget, aPoint.getX(), aPoint.getY(), aPoint.getZ(),
                    aWorldPoint.getX(), aWorldPoint.getY(), aWorldPoint.getZ(), aDist));
        }
        if (aWidget instanceof ITouchable) {
            mTouchableObjectsNew.add(new Object<ITouchable>((ITouchable) aWidget, aPoint.getX(), aPoint.getY(), aPoint.getZ(),
                    aWorldPoint.getX(), aWorldPoint.getY(), aWorldPoint.getZ(), aDist));
        }
        return true;
    }

    @Override
    public void onCompleted() {

        // Clearing after the swap empties the old published list, so the new published list keeps
        // this pass's hits. The reverse puts them in the opposite of arrival order.
        List<Object<IHoverable>> temp = mHoverableObjects;
        mHoverableObjects = mHoverableObjectsNew;
        mHoverableObjectsNew = temp;
        mHoverableObjectsNew.clear();
        Collections.reverse(mHoverableObjects);

        List<Object<ITouchable>> temp2 = mTouchableObjects;
        mTouchableObjects = mTouchableObjectsNew;
        mTouchableObjectsNew = temp2;
        mTouchableObjectsNew.clear();
        Collections.reverse(mTouchableObjects);

        mIsContentSelected = mIsContentSelectedNew;
        mDistanceToContent = mDistanceToContentNew;
        // mLayerRenderingOrderNew is not reset below, so a pass with no qualifying layer
        // republishes the previous order alongside the reset distance of 100500.
        mLayerRenderingOrder = mLayerRenderingOrderNew;
        mLayerDistance = mLayerDistanceNew;

        mLayerDistanceNew = 100500;
        mDistanceToContentNew = 100500;
        mIsContentSelectedNew = false;
        mIsLayerOrderObtained = false;
    }
}

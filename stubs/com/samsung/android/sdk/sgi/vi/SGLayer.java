// Stand-in for the 3D framework (renderer), which cannot be had here: layer of the scene tree (transform, opacity, masks, properties, geometry, animations, the pose of a layer marked with a VR controller id).
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.animation.SGAnimatable;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.oculus.platform.ControllerManager;
import com.samsung.android.sdk.sgi.render.SGFloatProperty;
import com.samsung.android.sdk.sgi.render.SGGeometry;
import com.samsung.android.sdk.sgi.render.SGIntProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.render.SGShaderProgramProperty;
import com.samsung.android.sdk.sgi.render.SGVectorfProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Size defaults to 1 x 1; pivots are fractions of the size in x and y, and absolute in z.
public class SGLayer extends SGAnimatable {
    SGLayer mParent;
    SGSurface mSurface;
    final List<SGLayer> mLayers = new ArrayList<>();
    final Map<String, SGProperty> mProperties = new HashMap<>();
    final Map<String, Float> mPoseWeights = new HashMap<>();
    private long mVisibilityMask = 0xFFFFFFFFL;
    private int mRenderingOrder;
    private boolean mChildrenClipping;
    private String mTag;
    private SGMatrix4f mLocalTransform;
    private SGShaderProgramProperty mProgram;
    private SGGeometryGenerator mGenerator;
    private SGGeometry mGeometry;
    private boolean mGeometryDirty;
    private float mGeometryParam;

    public SGLayer() { super(1, 1); }

    public void addLayer(SGLayer aLayer) {
        aLayer.detach();
        aLayer.mParent = this;
        mLayers.add(aLayer);
    }

    void detach() {
        if (mParent != null) mParent.mLayers.remove(this);
        if (mSurface != null) mSurface.mLayers.remove(this);
        mParent = null;
        mSurface = null;
    }

    public void removeLayer(SGLayer aLayer) {
        if (aLayer != null && aLayer.mParent == this) aLayer.detach();
    }

    public void removeAllLayers() {
        for (SGLayer l : new ArrayList<>(mLayers)) l.detach();
    }

    public SGLayer getLayer(int aIndex) { return mLayers.get(aIndex); }
    public int getLayersCount() { return mLayers.size(); }
    public SGLayer getParent() { return mParent; }

    // This layer or the first descendant (depth first) with that name.
    public SGLayer findLayerByName(String aName) {
        if (aName.equals(getName())) return this;
        for (SGLayer l : mLayers) {
            SGLayer r = l.findLayerByName(aName);
            if (r != null) return r;
        }
        return null;
    }

    // Moves the layer first among its siblings, so it draws behind them.
    public void sendToBack() {
        List<SGLayer> list = mParent != null ? mParent.mLayers : mSurface != null ? mSurface.mLayers : null;
        if (list != null && list.remove(this)) list.add(0, this);
    }

    public SGSurface getSurface() {
        SGLayer root = this;
        while (root.mParent != null) root = root.mParent;
        return root.mSurface;
    }

    @Override
    protected boolean isFrozen() {
        SGSurface s = getSurface();
        return s != null && !s.mResumed;
    }

    public void setVisibilityMask(long aMask) { mVisibilityMask = aMask; }
    public long getVisibilityMask() { return mVisibilityMask; }
    public void setRenderingOrder(int aOrder) { mRenderingOrder = aOrder; }
    public int getRenderingOrder() { return mRenderingOrder; }
    public void setChildrenClipping(boolean aEnabled) { mChildrenClipping = aEnabled; }
    public void setTag(String aTag) { mTag = aTag; }
    public String getTag() { return mTag; }
    public void setProperty(String aName, SGProperty aProperty) { mProperties.put(aName, aProperty); }
    public void removeProperty(String aName) { mProperties.remove(aName); }
    public void setProgramProperty(SGShaderProgramProperty aProgram) { mProgram = aProgram; }

    public void setGeometryGenerator(SGGeometryGenerator aGenerator) {
        mGenerator = aGenerator;
        mGeometryDirty = true;
    }

    // The geometry from the generator for the current size, parameter and pose weights, or null.
    SGGeometry geometry() {
        if (mGenerator != null && (mGeometryDirty || mGeometry == null)) {
            if (mGenerator instanceof SGGeometryGeneratorFactory.Pose) ((SGGeometryGeneratorFactory.Pose) mGenerator).mWeights = mPoseWeights;
            SGVector2f size = getSize();
            mGeometry = mGenerator.generate(mGeometryParam, mGeometry, size.getX(), size.getY());
            mGeometryDirty = false;
        }
        return mGenerator == null ? null : mGeometry;
    }

    // A matrix applied before the layer's own position, rotation and scale.
    public void setLocalTransform(SGMatrix4f aTransform) { mLocalTransform = new SGMatrix4f(aTransform); }

    @Override
    protected SGMatrix4f localMatrix() {
        SGMatrix4f m = super.localMatrix();
        // A layer that carries a controller's id is posed by that tracked controller, as the device reports it.
        if (mProperties.get("SGVRControllerId") instanceof SGIntProperty id) m.multiply(ControllerManager.getController(id.get()).getTransform());
        if (mLocalTransform == null) return m;
        SGMatrix4f r = new SGMatrix4f(mLocalTransform);
        r.multiply(m);
        return r;
    }

    SGMatrix4f world() {
        SGMatrix4f m = mParent != null ? mParent.world() : new SGMatrix4f();
        m.multiply(localMatrix());
        return m;
    }

    // This layer's transform in aOther's space (in world space when aOther is null).
    public SGMatrix4f getRelativeTransform(SGLayer aOther) { return relative(aOther, world()); }

    // The transform of this layer's parent in aOther's space.
    public SGMatrix4f getRelativeToAnotherParentTransform(SGLayer aOther) {
        return relative(aOther, mParent != null ? mParent.world() : new SGMatrix4f());
    }

    private static SGMatrix4f relative(SGLayer aOther, SGMatrix4f aWorld) {
        if (aOther == null) return aWorld;
        SGMatrix4f m = aOther.world();
        m.inverse();
        m.multiply(aWorld);
        return m;
    }

    @Override
    protected float[] getValue(String aKey) {
        if (aKey.startsWith("custom:")) {
            SGProperty p = mProperties.get(aKey.substring(7));
            return p instanceof SGFloatProperty ? new float[] {((SGFloatProperty) p).get()} : null;
        }
        if (aKey.startsWith("pose:")) {
            Float w = mPoseWeights.get(aKey.substring(5));
            return new float[] {w == null ? 0 : w};
        }
        if (aKey.equals("geometry")) return new float[] {mGeometryParam};
        if (aKey.startsWith("bone:")) {
            SGLayer bone = findLayerByName(aKey.substring(5));
            if (bone == null) return null;
            float[] r = new float[10];
            System.arraycopy(bone.getPosition3f().getData(), 0, r, 0, 3);
            System.arraycopy(bone.getValue("rotation"), 0, r, 3, 4);
            System.arraycopy(bone.getScale3f().getData(), 0, r, 7, 3);
            return r;
        }
        return super.getValue(aKey);
    }

    @Override
    protected void applyValue(String aKey, float[] v) {
        if (aKey.startsWith("custom:")) {
            SGProperty p = mProperties.get(aKey.substring(7));
            if (p instanceof SGFloatProperty) ((SGFloatProperty) p).set(v[0]);
            else mProperties.put(aKey.substring(7), new SGFloatProperty(v[0]));
        } else if (aKey.startsWith("pose:")) {
            mPoseWeights.put(aKey.substring(5), v[0]);
            mGeometryDirty = true;
        } else if (aKey.equals("geometry")) {
            mGeometryParam = v[0];
            mGeometryDirty = true;
        } else if (aKey.equals("sprite")) {
            mProperties.put("SGTextureRect", new SGVectorfProperty(new SGVector4f(v)));
        } else if (aKey.startsWith("bone:")) {
            SGLayer bone = findLayerByName(aKey.substring(5));
            if (bone != null) {
                bone.applyValue("position", new float[] {v[0], v[1], v[2]});
                bone.applyValue("rotation", new float[] {v[3], v[4], v[5], v[6]});
                bone.applyValue("scale", new float[] {v[7], v[8], v[9]});
            }
        } else {
            super.applyValue(aKey, v);
            if (aKey.equals("size")) mGeometryDirty = true;
        }
    }

    // Layers that show something (images, texts, canvases) can be picked; plain layers only group.
    boolean isDrawable() { return false; }

    // Adds to aHits (layer, local point, world point, distance) the pickable layers of this subtree that the ray meets;
    // the local point is reported as fractions of the layer's size (u, v), as the callers read it.
    void trace(SGMatrix4f aParentWorld, SGVector3f aOrigin, SGVector3f aDirection, long aMask, boolean aGeometry, List<Object[]> aHits) {
        if (!getVisibility()) return;
        SGMatrix4f w = new SGMatrix4f(aParentWorld);
        w.multiply(localMatrix());
        if (isDrawable() && (mVisibilityMask & aMask) != 0) {
            SGGeometry g = aGeometry ? geometry() : null;
            Object[] hit = g != null ? hitGeometry(w, aOrigin, aDirection, g) : hitQuad(w, aOrigin, aDirection, getSize());
            if (hit != null && (g != null || mGenerator == null
                    || mGenerator.isBelongsToGeometry(new SGVector2f(((SGVector3f) hit[0]).getX(), ((SGVector3f) hit[0]).getY())))) {
                SGVector3f p = (SGVector3f) hit[0];
                SGVector2f size = getSize();
                aHits.add(new Object[] {this, new SGVector3f(p.getX() / size.getX(), p.getY() / size.getY(), p.getZ()), hit[1], hit[2]});
            }
        }
        for (SGLayer l : new ArrayList<>(mLayers)) l.trace(w, aOrigin, aDirection, aMask, aGeometry, aHits);
    }

    // {local point, world point, distance} where the ray meets the plane z = 0 inside [0, w] x [0, h]; or null.
    static Object[] hitQuad(SGMatrix4f aWorld, SGVector3f aOrigin, SGVector3f aDirection, SGVector2f aSize) {
        SGVector3f[] r = toLocal(aWorld, aOrigin, aDirection);
        if (r == null || r[1].getZ() == 0) return null;
        float t = -r[0].getZ() / r[1].getZ();
        float x = r[0].getX() + r[1].getX() * t, y = r[0].getY() + r[1].getY() * t;
        float w = aSize.getX(), h = aSize.getY();
        if (t < 0 || x < Math.min(0, w) || x > Math.max(0, w) || y < Math.min(0, h) || y > Math.max(0, h)) return null;
        return result(aWorld, aOrigin, new SGVector3f(x, y, 0));
    }

    private static Object[] hitGeometry(SGMatrix4f aWorld, SGVector3f aOrigin, SGVector3f aDirection, SGGeometry aGeometry) {
        SGVector3f[] r = toLocal(aWorld, aOrigin, aDirection);
        if (r == null) return null;
        float[] p = aGeometry.getPositions(), o = r[0].getData(), d = r[1].getData();
        int[] idx = aGeometry.getTriangleIndices();
        float best = Float.MAX_VALUE;
        for (int i = 0; i + 2 < idx.length; i += 3) {
            float t = triangle(o, d, p, idx[i] * 3, idx[i + 1] * 3, idx[i + 2] * 3);
            if (t >= 0 && t < best) best = t;
        }
        if (best == Float.MAX_VALUE) return null;
        return result(aWorld, aOrigin, new SGVector3f(o[0] + d[0] * best, o[1] + d[1] * best, o[2] + d[2] * best));
    }

    // Ray parameter where o + t d meets the triangle (a, b, c), or -1 (Moller-Trumbore).
    private static float triangle(float[] o, float[] d, float[] p, int a, int b, int c) {
        if (c + 2 >= p.length || a + 2 >= p.length || b + 2 >= p.length) return -1;
        float e1x = p[b] - p[a], e1y = p[b + 1] - p[a + 1], e1z = p[b + 2] - p[a + 2];
        float e2x = p[c] - p[a], e2y = p[c + 1] - p[a + 1], e2z = p[c + 2] - p[a + 2];
        float hx = d[1] * e2z - d[2] * e2y, hy = d[2] * e2x - d[0] * e2z, hz = d[0] * e2y - d[1] * e2x;
        float det = e1x * hx + e1y * hy + e1z * hz;
        if (Math.abs(det) < 1e-12f) return -1;
        float sx = o[0] - p[a], sy = o[1] - p[a + 1], sz = o[2] - p[a + 2];
        float u = (sx * hx + sy * hy + sz * hz) / det;
        if (u < 0 || u > 1) return -1;
        float qx = sy * e1z - sz * e1y, qy = sz * e1x - sx * e1z, qz = sx * e1y - sy * e1x;
        float v = (d[0] * qx + d[1] * qy + d[2] * qz) / det;
        if (v < 0 || u + v > 1) return -1;
        return (e2x * qx + e2y * qy + e2z * qz) / det;
    }

    private static SGVector3f[] toLocal(SGMatrix4f aWorld, SGVector3f aOrigin, SGVector3f aDirection) {
        SGMatrix4f inv = new SGMatrix4f(aWorld);
        inv.inverse();
        SGVector3f o = inv.transformVector(aOrigin), e = new SGVector3f(aOrigin);
        e.add(aDirection);
        e = inv.transformVector(e);
        e.subtract(o);
        return new SGVector3f[] {o, e};
    }

    private static Object[] result(SGMatrix4f aWorld, SGVector3f aOrigin, SGVector3f aLocal) {
        SGVector3f wp = aWorld.transformVector(aLocal);
        return new Object[] {aLocal, wp, wp.getDistance(aOrigin)};
    }
}

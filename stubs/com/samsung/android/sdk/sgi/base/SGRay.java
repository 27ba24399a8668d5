// Stand-in for the 3D framework (renderer), which cannot be had here: picking ray.
package com.samsung.android.sdk.sgi.base;

/** Ray from an origin along a direction (default: from (0, 0, 0) along -Z), with picking options. */
public class SGRay {
    private final SGVector3f mOrigin = new SGVector3f();
    private final SGVector3f mDirection = new SGVector3f(0, 0, -1);
    private boolean mIntersectGeometry;
    private long mVisibilityMask = -1L;

    public SGRay() {}
    public SGRay(SGVector3f aOrigin, SGVector3f aDirection) { setOrigin(aOrigin); setDirection(aDirection); }

    public SGVector3f getOrigin() { return new SGVector3f(mOrigin); }
    public void setOrigin(SGVector3f aOrigin) { mOrigin.set(aOrigin); }
    public SGVector3f getDirection() { return new SGVector3f(mDirection); }
    public void setDirection(SGVector3f aDirection) { mDirection.set(aDirection); }

    /** Point at distance t along the direction. */
    public SGVector3f getPoint(float t) {
        SGVector3f p = new SGVector3f(mDirection);
        p.scale(t);
        p.add(mOrigin);
        return p;
    }

    /** When true, picking tests the geometry's triangles rather than only the layer bounds. */
    public boolean isIntersectGeometryEnabled() { return mIntersectGeometry; }
    public void setIntersectGeometryEnabled(boolean aEnabled) { mIntersectGeometry = aEnabled; }

    /** Only layers whose visibility mask shares a bit with this mask are picked (all bits by default). */
    public long getObjectVisibilityMask() { return mVisibilityMask; }
    public void setObjectVisibilityMask(long aMask) { mVisibilityMask = aMask; }
}

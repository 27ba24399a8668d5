// Stand-in for the 3D framework (renderer), which cannot be had here: rotation quaternion.
package com.samsung.android.sdk.sgi.base;

/**
 * Unit quaternion (x, y, z, w), right-handed: a positive angle turns counter-clockwise looking down
 * the axis (createRotationY(a) turns -Z toward -X). multiply(q) sets this = this * q, so q is applied
 * to a vector first. Mutating operations change this quaternion.
 */
public class SGQuaternion {
    private float mX, mY, mZ, mW = 1f;

    public SGQuaternion() {}
    public SGQuaternion(float x, float y, float z, float w) { set(x, y, z, w); }
    public SGQuaternion(SGQuaternion q) { set(q); }

    public static SGQuaternion getIdentity() { return new SGQuaternion(); }

    public static SGQuaternion createRotationAxis(SGVector3f axis, float angle) {
        SGVector3f a = new SGVector3f(axis);
        a.normalize();
        float s = (float) Math.sin(angle / 2);
        return new SGQuaternion(a.getX() * s, a.getY() * s, a.getZ() * s, (float) Math.cos(angle / 2));
    }

    public static SGQuaternion createRotationX(float angle) { return createRotationAxis(new SGVector3f(1, 0, 0), angle); }
    public static SGQuaternion createRotationY(float angle) { return createRotationAxis(new SGVector3f(0, 1, 0), angle); }
    public static SGQuaternion createRotationZ(float angle) { return createRotationAxis(new SGVector3f(0, 0, 1), angle); }

    /** The order names the axes in the order they are applied to a vector: XYZ gives Rz * Ry * Rx. */
    public static SGQuaternion createRotationEuler(float x, float y, float z, SGRotationOrder order) {
        String axes = order.name();
        SGQuaternion r = new SGQuaternion();
        for (int i = 0; i < 3; i++) {
            char c = axes.charAt(i);
            SGQuaternion q = c == 'X' ? createRotationX(x) : c == 'Y' ? createRotationY(y) : createRotationZ(z);
            q.multiply(r);
            r = q;
        }
        return r;
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public float getZ() { return mZ; }
    public float getW() { return mW; }
    public void set(float x, float y, float z, float w) { mX = x; mY = y; mZ = z; mW = w; }
    public void set(SGQuaternion q) { set(q.mX, q.mY, q.mZ, q.mW); }

    /** this = this * q. */
    public void multiply(SGQuaternion q) {
        set(mW * q.mX + mX * q.mW + mY * q.mZ - mZ * q.mY,
            mW * q.mY - mX * q.mZ + mY * q.mW + mZ * q.mX,
            mW * q.mZ + mX * q.mY - mY * q.mX + mZ * q.mW,
            mW * q.mW - mX * q.mX - mY * q.mY - mZ * q.mZ);
    }

    public void rotateX(float angle) { multiply(createRotationX(angle)); }
    public void rotateY(float angle) { multiply(createRotationY(angle)); }
    public void rotateZ(float angle) { multiply(createRotationZ(angle)); }

    /** this = this^-1. */
    public void inverse() {
        float n = mX * mX + mY * mY + mZ * mZ + mW * mW;
        if (n > 0) set(-mX / n, -mY / n, -mZ / n, mW / n);
    }

    public void normalize() {
        float n = (float) Math.sqrt(mX * mX + mY * mY + mZ * mZ + mW * mW);
        if (n > 0) set(mX / n, mY / n, mZ / n, mW / n);
    }

    /** Returns the rotated copy of v. */
    public SGVector3f transformVector(SGVector3f v) {
        // v' = v + 2w (u x v) + 2 u x (u x v), u = (x, y, z)
        float vx = v.getX(), vy = v.getY(), vz = v.getZ();
        float tx = 2 * (mY * vz - mZ * vy), ty = 2 * (mZ * vx - mX * vz), tz = 2 * (mX * vy - mY * vx);
        return new SGVector3f(vx + mW * tx + (mY * tz - mZ * ty),
                              vy + mW * ty + (mZ * tx - mX * tz),
                              vz + mW * tz + (mX * ty - mY * tx));
    }

    /** True when every component differs from q's by at most epsilon. */
    public boolean isEqual(SGQuaternion q, float epsilon) {
        return Math.abs(mX - q.mX) <= epsilon && Math.abs(mY - q.mY) <= epsilon
            && Math.abs(mZ - q.mZ) <= epsilon && Math.abs(mW - q.mW) <= epsilon;
    }

    /** this = spherical interpolation from this (t = 0) to q (t = 1) along the shorter arc. */
    public void slerp(SGQuaternion q, float t) {
        float x = q.mX, y = q.mY, z = q.mZ, w = q.mW;
        float d = mX * x + mY * y + mZ * z + mW * w;
        if (d < 0) { d = -d; x = -x; y = -y; z = -z; w = -w; }
        float a = 1 - t, b = t;
        if (d < 0.9995f) {
            double th = Math.acos(d), s = Math.sin(th);
            a = (float) (Math.sin((1 - t) * th) / s);
            b = (float) (Math.sin(t * th) / s);
        }
        set(a * mX + b * x, a * mY + b * y, a * mZ + b * z, a * mW + b * w);
        normalize();
    }

    @Override public String toString() { return "(" + mX + ", " + mY + ", " + mZ + ", " + mW + ")"; }
}

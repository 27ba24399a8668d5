// Stand-in for the 3D framework (renderer), which cannot be had here: 3D float vector.
package com.samsung.android.sdk.sgi.base;

/** Mutating operations (add, subtract, multiply, divide, scale, normalize, crossProduct) change this vector. */
public class SGVector3f {
    private float mX, mY, mZ;

    public SGVector3f() {}
    /** z = 0. */
    public SGVector3f(float x, float y) { this(x, y, 0f); }
    public SGVector3f(float x, float y, float z) { mX = x; mY = y; mZ = z; }
    public SGVector3f(SGVector3f v) { this(v.mX, v.mY, v.mZ); }
    public SGVector3f(float[] data) { this(data[0], data[1], data[2]); }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public float getZ() { return mZ; }
    public void setX(float x) { mX = x; }
    public void setY(float y) { mY = y; }
    public void setZ(float z) { mZ = z; }
    public void set(float x, float y, float z) { mX = x; mY = y; mZ = z; }
    public void set(SGVector3f v) { set(v.mX, v.mY, v.mZ); }

    public void add(SGVector3f v) { mX += v.mX; mY += v.mY; mZ += v.mZ; }
    public void subtract(SGVector3f v) { mX -= v.mX; mY -= v.mY; mZ -= v.mZ; }
    /** Component-wise product. */
    public void multiply(SGVector3f v) { mX *= v.mX; mY *= v.mY; mZ *= v.mZ; }
    /** Component-wise quotient. */
    public void divide(SGVector3f v) { mX /= v.mX; mY /= v.mY; mZ /= v.mZ; }
    public void scale(float s) { mX *= s; mY *= s; mZ *= s; }

    public float getDotProduct(SGVector3f v) { return mX * v.mX + mY * v.mY + mZ * v.mZ; }

    /** this = this x v (right-handed). */
    public void crossProduct(SGVector3f v) {
        set(mY * v.mZ - mZ * v.mY, mZ * v.mX - mX * v.mZ, mX * v.mY - mY * v.mX);
    }

    public float getLength() { return (float) Math.sqrt(getDotProduct(this)); }

    public float getDistance(SGVector3f v) {
        float dx = mX - v.mX, dy = mY - v.mY, dz = mZ - v.mZ;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public void normalize() {
        float l = getLength();
        if (l > 0) scale(1f / l);
    }

    /** this = this + (v - this) * t. */
    public void lerp(SGVector3f v, float t) { set(mX + (v.mX - mX) * t, mY + (v.mY - mY) * t, mZ + (v.mZ - mZ) * t); }

    public float[] getData() { return new float[] {mX, mY, mZ}; }

    @Override public String toString() { return "(" + mX + ", " + mY + ", " + mZ + ")"; }
}

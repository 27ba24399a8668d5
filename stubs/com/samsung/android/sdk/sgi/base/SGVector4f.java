// Stand-in for the 3D framework (renderer), which cannot be had here: 4D float vector (also RGBA colors).
package com.samsung.android.sdk.sgi.base;

public class SGVector4f {
    private float mX, mY, mZ, mW;

    public SGVector4f() {}
    public SGVector4f(float x, float y, float z, float w) { mX = x; mY = y; mZ = z; mW = w; }
    public SGVector4f(SGVector4f v) { this(v.mX, v.mY, v.mZ, v.mW); }
    public SGVector4f(float[] data) { this(data[0], data[1], data[2], data[3]); }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public float getZ() { return mZ; }
    public float getW() { return mW; }
    public void set(float x, float y, float z, float w) { mX = x; mY = y; mZ = z; mW = w; }

    public float getLength() { return (float) Math.sqrt(mX * mX + mY * mY + mZ * mZ + mW * mW); }

    /** this = this + (v - this) * t. */
    public void lerp(SGVector4f v, float t) {
        set(mX + (v.mX - mX) * t, mY + (v.mY - mY) * t, mZ + (v.mZ - mZ) * t, mW + (v.mW - mW) * t);
    }

    public float[] getData() { return new float[] {mX, mY, mZ, mW}; }

    @Override public String toString() { return "(" + mX + ", " + mY + ", " + mZ + ", " + mW + ")"; }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: 2D float vector.
package com.samsung.android.sdk.sgi.base;

/** Mutating operations (add, subtract, multiply, divide, scale, normalize) change this vector. */
public class SGVector2f {
    private float mX, mY;

    public SGVector2f() {}
    public SGVector2f(float x, float y) { mX = x; mY = y; }
    public SGVector2f(SGVector2f v) { this(v.mX, v.mY); }
    public SGVector2f(float[] data) { this(data[0], data[1]); }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public void setX(float x) { mX = x; }
    public void setY(float y) { mY = y; }
    public void set(float x, float y) { mX = x; mY = y; }
    public void set(SGVector2f v) { set(v.mX, v.mY); }

    public void add(SGVector2f v) { mX += v.mX; mY += v.mY; }
    public void subtract(SGVector2f v) { mX -= v.mX; mY -= v.mY; }
    /** Component-wise product. */
    public void multiply(SGVector2f v) { mX *= v.mX; mY *= v.mY; }
    /** Component-wise quotient. */
    public void divide(SGVector2f v) { mX /= v.mX; mY /= v.mY; }
    public void scale(float s) { mX *= s; mY *= s; }

    public float getDotProduct(SGVector2f v) { return mX * v.mX + mY * v.mY; }
    public float getLength() { return (float) Math.sqrt(mX * mX + mY * mY); }
    public float getDistance(SGVector2f v) { return (float) Math.hypot(mX - v.mX, mY - v.mY); }

    public void normalize() {
        float l = getLength();
        if (l > 0) scale(1f / l);
    }

    /** this = this + (v - this) * t. */
    public void lerp(SGVector2f v, float t) { set(mX + (v.mX - mX) * t, mY + (v.mY - mY) * t); }

    public float[] getData() { return new float[] {mX, mY}; }

    @Override public String toString() { return "(" + mX + ", " + mY + ")"; }
}

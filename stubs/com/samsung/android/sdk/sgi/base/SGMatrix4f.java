// Stand-in for the 3D framework (renderer), which cannot be had here: 4x4 float matrix.
package com.samsung.android.sdk.sgi.base;

/**
 * Convention: column vectors (v' = M * v), right-handed, stored column-major as in OpenGL:
 * element (row r, column c) is getData()[c * 4 + r]; the translation is in column 3 (data 12..14).
 * A transform M = T * R * S applies scale, then rotation, then translation. multiply(m) and
 * scale(v) act in local space (this = this * m, this = this * S(v)); rotate(q) and translate(v)
 * act in parent space (this = R(q) * this, this = T(v) * this). Mutating operations change this matrix.
 */
public class SGMatrix4f {
    private final float[] m = new float[16];

    public SGMatrix4f() { m[0] = m[5] = m[10] = m[15] = 1f; }
    /** From 16 column-major values. */
    public SGMatrix4f(float[] data) { System.arraycopy(data, 0, m, 0, 16); }
    public SGMatrix4f(SGMatrix4f other) { this(other.m); }

    public static SGMatrix4f getIdentity() { return new SGMatrix4f(); }

    public static SGMatrix4f createTranslation(SGVector3f t) {
        SGMatrix4f r = new SGMatrix4f();
        r.m[12] = t.getX(); r.m[13] = t.getY(); r.m[14] = t.getZ();
        return r;
    }

    public static SGMatrix4f createScaling(SGVector3f s) {
        SGMatrix4f r = new SGMatrix4f();
        r.m[0] = s.getX(); r.m[5] = s.getY(); r.m[10] = s.getZ();
        return r;
    }

    public static SGMatrix4f createRotation(SGQuaternion q) {
        float x = q.getX(), y = q.getY(), z = q.getZ(), w = q.getW();
        return new SGMatrix4f(new float[] {
            1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0,
            2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0,
            2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0,
            0, 0, 0, 1});
    }

    /** View matrix (world to eye) of an eye at aEye looking at aTarget; the eye looks down its -Z. */
    public static SGMatrix4f createLookAtRH(SGVector3f aEye, SGVector3f aTarget, SGVector3f aUp) {
        SGVector3f f = new SGVector3f(aTarget);
        f.subtract(aEye);
        f.normalize();
        SGVector3f s = new SGVector3f(f);
        s.crossProduct(aUp);
        s.normalize();
        SGVector3f u = new SGVector3f(s);
        u.crossProduct(f);
        return new SGMatrix4f(new float[] {
            s.getX(), u.getX(), -f.getX(), 0,
            s.getY(), u.getY(), -f.getY(), 0,
            s.getZ(), u.getZ(), -f.getZ(), 0,
            -s.getDotProduct(aEye), -u.getDotProduct(aEye), f.getDotProduct(aEye), 1});
    }

    /** OpenGL-style projection (eye looks down -Z, depth mapped to [-1, 1]); aFovY in radians. */
    public static SGMatrix4f createPerspectiveFovRH(float aFovY, float aAspect, float aNear, float aFar) {
        float y = (float) (1.0 / Math.tan(aFovY / 2));
        SGMatrix4f r = new SGMatrix4f(new float[16]);
        r.m[0] = y / aAspect;
        r.m[5] = y;
        r.m[10] = (aFar + aNear) / (aNear - aFar);
        r.m[11] = -1f;
        r.m[14] = 2 * aFar * aNear / (aNear - aFar);
        return r;
    }

    /** Copy of the 16 column-major values. */
    public float[] getData() { return m.clone(); }

    public float getElement(int aRow, int aColumn) { return m[aColumn * 4 + aRow]; }
    public void setElement(int aRow, int aColumn, float aValue) { m[aColumn * 4 + aRow] = aValue; }

    /** this = this * other. */
    public void multiply(SGMatrix4f other) { System.arraycopy(product(m, other.m), 0, m, 0, 16); }

    private static float[] product(float[] a, float[] b) {
        float[] r = new float[16];
        for (int c = 0; c < 4; c++)
            for (int row = 0; row < 4; row++) {
                float s = 0;
                for (int k = 0; k < 4; k++) s += a[k * 4 + row] * b[c * 4 + k];
                r[c * 4 + row] = s;
            }
        return r;
    }

    /** this = this * S(v): scales the local axes. */
    public void scale(SGVector3f v) { multiply(createScaling(v)); }

    /** this = R(q) * this: rotates the whole transform in parent space. */
    public void rotate(SGQuaternion q) { System.arraycopy(product(createRotation(q).m, m), 0, m, 0, 16); }

    /** this = T(v) * this: moves the whole transform in parent space. */
    public void translate(SGVector3f v) {
        float[] t = {v.getX(), v.getY(), v.getZ()};
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 3; r++) m[c * 4 + r] += t[r] * m[c * 4 + 3];
    }

    public SGVector3f getTranslation() { return new SGVector3f(m[12], m[13], m[14]); }

    /** Rotation of the upper 3x3 part, which must hold no scale. */
    public SGQuaternion getQuaternion() {
        float m00 = m[0], m11 = m[5], m22 = m[10], tr = m00 + m11 + m22;
        float x, y, z, w;
        if (tr > 0) {
            float s = (float) Math.sqrt(tr + 1) * 2;
            w = s / 4; x = (m[6] - m[9]) / s; y = (m[8] - m[2]) / s; z = (m[1] - m[4]) / s;
        } else if (m00 > m11 && m00 > m22) {
            float s = (float) Math.sqrt(1 + m00 - m11 - m22) * 2;
            w = (m[6] - m[9]) / s; x = s / 4; y = (m[4] + m[1]) / s; z = (m[8] + m[2]) / s;
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1 + m11 - m00 - m22) * 2;
            w = (m[8] - m[2]) / s; x = (m[4] + m[1]) / s; y = s / 4; z = (m[9] + m[6]) / s;
        } else {
            float s = (float) Math.sqrt(1 + m22 - m00 - m11) * 2;
            w = (m[1] - m[4]) / s; x = (m[8] + m[2]) / s; y = (m[9] + m[6]) / s; z = s / 4;
        }
        SGQuaternion q = new SGQuaternion(x, y, z, w);
        q.normalize();
        return q;
    }

    /** this = this^-1 (left unchanged when singular). */
    public void inverse() {
        float[] a = m, inv = new float[16];
        inv[0] = a[5]*a[10]*a[15] - a[5]*a[11]*a[14] - a[9]*a[6]*a[15] + a[9]*a[7]*a[14] + a[13]*a[6]*a[11] - a[13]*a[7]*a[10];
        inv[4] = -a[4]*a[10]*a[15] + a[4]*a[11]*a[14] + a[8]*a[6]*a[15] - a[8]*a[7]*a[14] - a[12]*a[6]*a[11] + a[12]*a[7]*a[10];
        inv[8] = a[4]*a[9]*a[15] - a[4]*a[11]*a[13] - a[8]*a[5]*a[15] + a[8]*a[7]*a[13] + a[12]*a[5]*a[11] - a[12]*a[7]*a[9];
        inv[12] = -a[4]*a[9]*a[14] + a[4]*a[10]*a[13] + a[8]*a[5]*a[14] - a[8]*a[6]*a[13] - a[12]*a[5]*a[10] + a[12]*a[6]*a[9];
        inv[1] = -a[1]*a[10]*a[15] + a[1]*a[11]*a[14] + a[9]*a[2]*a[15] - a[9]*a[3]*a[14] - a[13]*a[2]*a[11] + a[13]*a[3]*a[10];
        inv[5] = a[0]*a[10]*a[15] - a[0]*a[11]*a[14] - a[8]*a[2]*a[15] + a[8]*a[3]*a[14] + a[12]*a[2]*a[11] - a[12]*a[3]*a[10];
        inv[9] = -a[0]*a[9]*a[15] + a[0]*a[11]*a[13] + a[8]*a[1]*a[15] - a[8]*a[3]*a[13] - a[12]*a[1]*a[11] + a[12]*a[3]*a[9];
        inv[13] = a[0]*a[9]*a[14] - a[0]*a[10]*a[13] - a[8]*a[1]*a[14] + a[8]*a[2]*a[13] + a[12]*a[1]*a[10] - a[12]*a[2]*a[9];
        inv[2] = a[1]*a[6]*a[15] - a[1]*a[7]*a[14] - a[5]*a[2]*a[15] + a[5]*a[3]*a[14] + a[13]*a[2]*a[7] - a[13]*a[3]*a[6];
        inv[6] = -a[0]*a[6]*a[15] + a[0]*a[7]*a[14] + a[4]*a[2]*a[15] - a[4]*a[3]*a[14] - a[12]*a[2]*a[7] + a[12]*a[3]*a[6];
        inv[10] = a[0]*a[5]*a[15] - a[0]*a[7]*a[13] - a[4]*a[1]*a[15] + a[4]*a[3]*a[13] + a[12]*a[1]*a[7] - a[12]*a[3]*a[5];
        inv[14] = -a[0]*a[5]*a[14] + a[0]*a[6]*a[13] + a[4]*a[1]*a[14] - a[4]*a[2]*a[13] - a[12]*a[1]*a[6] + a[12]*a[2]*a[5];
        inv[3] = -a[1]*a[6]*a[11] + a[1]*a[7]*a[10] + a[5]*a[2]*a[11] - a[5]*a[3]*a[10] - a[9]*a[2]*a[7] + a[9]*a[3]*a[6];
        inv[7] = a[0]*a[6]*a[11] - a[0]*a[7]*a[10] - a[4]*a[2]*a[11] + a[4]*a[3]*a[10] + a[8]*a[2]*a[7] - a[8]*a[3]*a[6];
        inv[11] = -a[0]*a[5]*a[11] + a[0]*a[7]*a[9] + a[4]*a[1]*a[11] - a[4]*a[3]*a[9] - a[8]*a[1]*a[7] + a[8]*a[3]*a[5];
        inv[15] = a[0]*a[5]*a[10] - a[0]*a[6]*a[9] - a[4]*a[1]*a[10] + a[4]*a[2]*a[9] + a[8]*a[1]*a[6] - a[8]*a[2]*a[5];
        float det = a[0] * inv[0] + a[1] * inv[4] + a[2] * inv[8] + a[3] * inv[12];
        if (det == 0) return;
        for (int i = 0; i < 16; i++) m[i] = inv[i] / det;
    }

    /** Transforms the point v (w = 1), dividing by the resulting w when it is not 0 or 1. */
    public SGVector3f transformVector(SGVector3f v) {
        SGVector4f r = transformVector(new SGVector4f(v.getX(), v.getY(), v.getZ(), 1f));
        float w = r.getW() == 0 ? 1f : r.getW();
        return new SGVector3f(r.getX() / w, r.getY() / w, r.getZ() / w);
    }

    public SGVector4f transformVector(SGVector4f v) {
        float[] r = new float[4], in = {v.getX(), v.getY(), v.getZ(), v.getW()};
        for (int row = 0; row < 4; row++)
            r[row] = m[row] * in[0] + m[4 + row] * in[1] + m[8 + row] * in[2] + m[12 + row] * in[3];
        return new SGVector4f(r);
    }

    @Override public String toString() { return java.util.Arrays.toString(m); }
}

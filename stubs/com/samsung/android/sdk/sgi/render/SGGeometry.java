// Stand-in for the 3D framework (renderer), which cannot be had here: geometry (named vertex buffers, optional index buffer).
package com.samsung.android.sdk.sgi.render;

import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/** For picking: getPositions() and getTriangleIndices() give the triangles in the geometry's own space. */
public class SGGeometry {
    public static final String POSITIONS = "SGPositions";

    private final SGPrimitiveType mPrimitiveType;
    private final SGIndexBuffer mIndexBuffer;
    private final Map<String, SGVertexBuffer> mBuffers = new LinkedHashMap<>();

    public SGGeometry(SGPrimitiveType aPrimitiveType) { mPrimitiveType = aPrimitiveType; mIndexBuffer = null; }
    public SGGeometry(SGIndexBuffer aIndexBuffer) { mPrimitiveType = aIndexBuffer.getPrimitiveType(); mIndexBuffer = aIndexBuffer; }

    public void addBuffer(String aName, SGVertexBuffer aBuffer) { mBuffers.put(aName, aBuffer); }
    public SGVertexBuffer getVertexBuffer(String aName) { return mBuffers.get(aName); }
    public SGIndexBuffer getIndexBuffer() { return mIndexBuffer; }
    public SGPrimitiveType getPrimitiveType() { return mPrimitiveType; }

    public void invalidate() {}

    /** x, y, z of every vertex of the "SGPositions" buffer (z = 0 for 2-component positions); empty if none. */
    public float[] getPositions() {
        SGVertexBuffer vb = mBuffers.get(POSITIONS);
        if (vb == null) return new float[0];
        FloatBuffer f = vb.getFloatBuffer();
        int n = vb.getComponentsPerElement(), count = Math.min(vb.getVertexCount(), f.capacity() / n);
        float[] r = new float[count * 3];
        for (int i = 0; i < count; i++)
            for (int c = 0; c < Math.min(n, 3); c++) r[i * 3 + c] = f.get(i * n + c);
        return r;
    }

    /** Vertex indices, three per triangle, for TRIANGLES, TRIANGLE_STRIP and TRIANGLE_FAN; empty for other types. */
    public int[] getTriangleIndices() {
        int[] v;
        if (mIndexBuffer != null) {
            v = new int[mIndexBuffer.getIndexCount()];
            for (int i = 0; i < v.length; i++) v[i] = mIndexBuffer.getShortBuffer().get(i) & 0xffff;
        } else {
            v = new int[getPositions().length / 3];
            for (int i = 0; i < v.length; i++) v[i] = i;
        }
        int n = v.length;
        switch (mPrimitiveType) {
            case TRIANGLES: {
                int[] r = new int[n / 3 * 3];
                System.arraycopy(v, 0, r, 0, r.length);
                return r;
            }
            case TRIANGLE_STRIP: case TRIANGLE_FAN: {
                if (n < 3) return new int[0];
                int[] r = new int[(n - 2) * 3];
                for (int i = 0; i < n - 2; i++) {
                    boolean fan = mPrimitiveType == SGPrimitiveType.TRIANGLE_FAN, odd = (i & 1) == 1;
                    r[i * 3] = fan ? v[0] : v[odd ? i + 1 : i];
                    r[i * 3 + 1] = fan ? v[i + 1] : v[odd ? i : i + 1];
                    r[i * 3 + 2] = v[i + 2];
                }
                return r;
            }
            default:
                return new int[0];
        }
    }
}

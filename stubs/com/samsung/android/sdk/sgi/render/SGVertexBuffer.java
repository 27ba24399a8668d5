// Stand-in for the 3D framework (renderer), which cannot be had here: vertex attribute buffer.
package com.samsung.android.sdk.sgi.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** aCount elements of aComponents values each, in one native-order buffer; the same views are returned on every call. */
public class SGVertexBuffer {
    private final int mComponents, mCount;
    private final SGBufferDataType mDataType;
    private final SGBufferUsageType mUsage;
    private final ByteBuffer mData;
    private FloatBuffer mFloats;

    public SGVertexBuffer(int aComponents, SGBufferDataType aDataType, SGBufferUsageType aUsage, int aCount) {
        mComponents = aComponents;
        mDataType = aDataType;
        mUsage = aUsage;
        mCount = aCount;
        mData = ByteBuffer.allocateDirect(aComponents * aCount * size(aDataType)).order(ByteOrder.nativeOrder());
    }

    private static int size(SGBufferDataType aType) {
        switch (aType) {
            case BYTE: case UNSIGNED_BYTE: return 1;
            case SHORT: case UNSIGNED_SHORT: case HALF_FLOAT: return 2;
            case DOUBLE: return 8;
            default: return 4;
        }
    }

    public ByteBuffer getByteBuffer() { return mData; }

    public FloatBuffer getFloatBuffer() {
        if (mFloats == null) mFloats = mData.asFloatBuffer();
        return mFloats;
    }

    public int getComponentsPerElement() { return mComponents; }
    public int getVertexCount() { return mCount; }
    public SGBufferDataType getDataType() { return mDataType; }
    public SGBufferUsageType getUsageType() { return mUsage; }

    /** Tells the renderer the data changed; nothing to re-upload in the stand-in. */
    public void invalidate() {}
}

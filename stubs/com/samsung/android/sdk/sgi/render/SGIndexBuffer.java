// Stand-in for the 3D framework (renderer), which cannot be had here: index buffer (16-bit indices).
package com.samsung.android.sdk.sgi.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class SGIndexBuffer {
    private final SGPrimitiveType mPrimitiveType;
    private final SGBufferUsageType mUsage;
    private final int mCount;
    private final ShortBuffer mIndices;

    public SGIndexBuffer(SGPrimitiveType aPrimitiveType, SGBufferUsageType aUsage, int aCount) {
        mPrimitiveType = aPrimitiveType;
        mUsage = aUsage;
        mCount = aCount;
        mIndices = ByteBuffer.allocateDirect(aCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    /** The same buffer on every call. */
    public ShortBuffer getShortBuffer() { return mIndices; }

    public SGPrimitiveType getPrimitiveType() { return mPrimitiveType; }
    public SGBufferUsageType getUsageType() { return mUsage; }
    public int getIndexCount() { return mCount; }

    public void invalidate() {}
}

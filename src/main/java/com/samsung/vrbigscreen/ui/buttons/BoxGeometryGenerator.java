/*
 * Builds a unit box mesh, spanning 0 to 1 on each axis, for the scene graph, and caches it. The
 * first generate call fills an index buffer and a position buffer from the static tables. Every
 * later call returns that same geometry, whatever parameters are passed.
 */
package com.samsung.vrbigscreen.ui.buttons;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBufferDataType;
import com.samsung.android.sdk.sgi.render.SGBufferUsageType;
import com.samsung.android.sdk.sgi.render.SGGeometry;
import com.samsung.android.sdk.sgi.render.SGIndexBuffer;
import com.samsung.android.sdk.sgi.render.SGPrimitiveType;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;
import com.samsung.android.sdk.sgi.vi.SGGeometryGenerator;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BoxGeometryGenerator extends SGGeometryGenerator {
    /**
     * These bounds are read only once, when POSITIONS is initialized just below them. Changing
     * them afterwards does not alter the mesh.
     */
    private static float minX = 0.0f;
    private static float maxX = 1.0f;
    private static float minY = 0.0f;
    private static float maxY = 1.0f;
    private static float minZ = 0.0f;
    private static float maxZ = 1.0f;

    // positions in range <0.0, 1.0>
    private static final float[] POSITIONS = {
            maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, maxX, minY, maxZ,
            minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, minX, minY, maxZ,
            minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ,
            minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ,
            minX, maxY, maxZ, maxX, maxY, maxZ, maxX, minY, maxZ, minX, minY, maxZ,
            minX, maxY, minZ, maxX, maxY, minZ, maxX, minY, minZ, minX, minY, minZ};

    // every face of the box is represented by two triangles
    private static final short[] INDECIES = {
            0, 3, 1, 1, 3, 2,
            4, 7, 5, 5, 7, 6,
            8, 11, 9, 9, 11, 10,
            12, 15, 13, 13, 15, 14,
            16, 19, 17, 17, 19, 18,
            20, 23, 21, 21, 23, 22
    };

    /**
     * Cached result of the first generate call. It is reused for the life of this generator
     * instance.
     */
    private SGGeometry mGeometry = null;

    @Override
    protected boolean isBelongsToGeometry(SGVector2f aPoint) {
        // Every point counts as inside the geometry, so no hit-shape test is done here.
        return true;
    }

    @Override
    protected SGGeometry generate(float aParam, SGGeometry aPreviousGeometry, float aWidth, float aHeight) {
        // The cache makes aParam, aWidth, aHeight and aPreviousGeometry irrelevant after the first
        // call.
        if (mGeometry != null) {
            return mGeometry;
        }
        // Define buffers
        SGIndexBuffer indexBuffer = new SGIndexBuffer(SGPrimitiveType.TRIANGLES, SGBufferUsageType.STATIC_DRAW, BoxGeometryGenerator.INDECIES.length);
        // POSITIONS holds 72 floats, which is 24 vertices of 3 components: four corners for each
        // of the six faces. INDECIES holds 36 shorts, one face at a time. Face 0 uses corners 0–3
        // as triangles (0,3,1) and (1,3,2).
        SGVertexBuffer positionBuffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, BoxGeometryGenerator.POSITIONS.length);
        // Fill buffers
        ShortBuffer indices = indexBuffer.getShortBuffer();
        ((Buffer) indices).clear();
        // clear() rewinds each buffer to position 0, so the put calls below write from the start
        // of the buffer.
        FloatBuffer positions = positionBuffer.getFloatBuffer();
        ((Buffer) positions).clear();
        indices.put(BoxGeometryGenerator.INDECIES);
        positions.put(BoxGeometryGenerator.POSITIONS);
        // Construct the new geometry
        mGeometry = new SGGeometry(indexBuffer);
        // The vertex positions are attached under the attribute name "SGPositions".
        mGeometry.addBuffer("SGPositions", positionBuffer);
        return mGeometry;
    }
}

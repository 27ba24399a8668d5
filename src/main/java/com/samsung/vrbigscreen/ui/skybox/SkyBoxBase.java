package com.samsung.vrbigscreen.ui.skybox;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBufferDataType;
import com.samsung.android.sdk.sgi.render.SGBufferUsageType;
import com.samsung.android.sdk.sgi.render.SGGeometry;
import com.samsung.android.sdk.sgi.render.SGIndexBuffer;
import com.samsung.android.sdk.sgi.render.SGPrimitiveType;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;
import com.samsung.android.sdk.sgi.vi.SGGeometryGenerator;
import com.samsung.vrbigscreen.ApplicationContext;
import com.samsung.vrbigscreen.ui.EnvironmentMap;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Environment map drawn on a cube from -1 to 1 on every axis, seen from inside. The cube map
 * programs of the subclasses sample by vertex position, so the cube is centred on the origin.
 */
public class SkyBoxBase extends EnvironmentMap {
    /**
     * Builds the cube once and caches it, like the sky sphere's generator.
     */
    private static class CubeGeometryGenerator extends SGGeometryGenerator {
        // Vertex i has x, y, z of +1 where bit 0, 1, 2 of i is set and -1 otherwise. Two triangles
        // per face, wound counter-clockwise as seen from the centre.
        private static final short[] INDICES = {
                0, 1, 3, 0, 3, 2,   // z = -1
                4, 7, 5, 4, 6, 7,   // z = +1
                0, 2, 6, 0, 6, 4,   // x = -1
                1, 7, 3, 1, 5, 7,   // x = +1
                0, 4, 5, 0, 5, 1,   // y = -1
                2, 7, 6, 2, 3, 7};  // y = +1

        private SGGeometry mGeometry;

        @Override
        protected SGGeometry generate(float aParam, SGGeometry aPreviousGeometry, float aWidth, float aHeight) {
            if (mGeometry == null) {
                SGVertexBuffer positionBuffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, 8);
                SGIndexBuffer indexBuffer = new SGIndexBuffer(SGPrimitiveType.TRIANGLES, SGBufferUsageType.STATIC_DRAW, INDICES.length);

                FloatBuffer positions = positionBuffer.getFloatBuffer();
                ((Buffer) positions).clear();
                for (int i = 0; i < 8; i++) {
                    positions.put((i & 1) != 0 ? 1.0f : -1.0f);
                    positions.put((i & 2) != 0 ? 1.0f : -1.0f);
                    positions.put((i & 4) != 0 ? 1.0f : -1.0f);
                }
                ShortBuffer indices = indexBuffer.getShortBuffer();
                ((Buffer) indices).clear();
                indices.put(INDICES);

                SGGeometry geometry = new SGGeometry(indexBuffer);
                geometry.addBuffer("SGPositions", positionBuffer);
                mGeometry = geometry;
            }
            return mGeometry;
        }

        @Override
        protected boolean isBelongsToGeometry(SGVector2f aPoint) {
            return true;
        }
    }

    public SkyBoxBase(ApplicationContext aApplicationContext) {
        super(aApplicationContext);
        setGeometryGenerator(new CubeGeometryGenerator());
    }
}

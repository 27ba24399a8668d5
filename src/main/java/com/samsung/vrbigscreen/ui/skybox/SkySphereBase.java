/*
 * Supplies the sphere mesh that the sky sphere variants draw on. A private generator builds a
 * unit-sphere grid of rings and sectors the first time it is asked, fills position,
 * texture-coordinate and index buffers, and then returns the same cached geometry on every later
 * call. The constructor installs a 50 by 50 grid and turns the sphere a quarter turn about Y,
 * leaving the texture and shader program to subclasses.
 */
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

public class SkySphereBase extends EnvironmentMap {
    /**
     * Generates a latitude-longitude unit sphere with mRingCount rows and mSectorCount columns of
     * vertices.
     */
    private static class SphereGeometryGenerator extends SGGeometryGenerator {
        private int mRingCount;
        private int mSectorCount;
        private SGGeometry mGeometry;

        private SphereGeometryGenerator(int aRingCount, int aSectorCount) {
            mRingCount = aRingCount;
            mSectorCount = aSectorCount;
        }

        @Override
        protected SGGeometry generate(float aParam, SGGeometry aPreviousGeometry, float aWidth, float aHeight) {
            // The geometry is built only once, so later calls ignore aParam, the size arguments
            // and the previous geometry.
            if (mGeometry == null) {
                SGIndexBuffer indexBuffer;
                // Room for one vertex per grid point and six indices per grid cell; the 50 by 50
                // grid gives 2500 vertices and 49 * 49 * 6 = 14406 indices, and the short indices
                // limit the grid to 32767 vertices.
                SGVertexBuffer positionBuffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, mRingCount * mSectorCount);
                SGVertexBuffer texcoordBuffer = new SGVertexBuffer(2, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, mRingCount * mSectorCount);
                indexBuffer = new SGIndexBuffer(SGPrimitiveType.TRIANGLES, SGBufferUsageType.STATIC_DRAW, (mRingCount - 1) * (mSectorCount - 1) * 6);

                FloatBuffer positions = positionBuffer.getFloatBuffer();
                ((Buffer) positions).clear();
                ShortBuffer indices = indexBuffer.getShortBuffer();
                ((Buffer) indices).clear();
                FloatBuffer texcoords = texcoordBuffer.getFloatBuffer();
                ((Buffer) texcoords).clear();

                // Step fractions that make the last ring and the last sector land exactly on 1;
                // with 50 rings each step is 1/49.
                double R = 1. / (double) (mRingCount - 1);
                double S = 1. / (double) (mSectorCount - 1);
                int r, s;

                for (r = 0; r < mRingCount; r++) {
                    for (s = 0; s < mSectorCount; s++) {
                        // The latitude runs from -pi/2 to pi/2, so y goes from -1 at ring 0 to 1
                        // at the last ring, and sin(pi * r * R) sets the ring radius, which is 0
                        // at both poles.
                        float y = (float) Math.sin(-(Math.PI / 2) + (Math.PI) * r * R);
                        float x = (float) Math.cos(2 * Math.PI * s * S) * (float) Math.sin(Math.PI * r * R);
                        float z = (float) Math.sin(2 * Math.PI * s * S) * (float) Math.sin(Math.PI * r * R);
                        positions.put(x);
                        positions.put(y);
                        positions.put(z);
                        // The first and last sectors share the same position at angles 0 and 2pi
                        // but get u values of 0 and 1, so the texture wraps around without a seam;
                        // v = 1 - r * R runs from 1 at the bottom pole to 0 at the top.
                        texcoords.put((float) (s * S));
                        texcoords.put((float) (1 - r * R));
                    }
                }
                for (r = 0; r < mRingCount - 1; r++) {
                    for (s = 0; s < mSectorCount - 1; s++) {
                        // Each grid cell is split into two triangles, (r,s)-(r,s+1)-(r+1,s+1) and
                        // (r,s)-(r+1,s+1)-(r+1,s).
                        indices.put((short) (mSectorCount * r + s));
                        indices.put((short) (mSectorCount * r + (s + 1)));
                        indices.put((short) ((r + 1) * mSectorCount + (s + 1)));
                        indices.put((short) (mSectorCount * r + s));
                        indices.put((short) ((r + 1) * mSectorCount + (s + 1)));
                        indices.put((short) ((r + 1) * mSectorCount + s));
                    }
                }
                SGGeometry geometry = new SGGeometry(indexBuffer);
                geometry.addBuffer("SGPositions", positionBuffer);
                geometry.addBuffer("SGTextureCoords", texcoordBuffer);
                mGeometry = geometry;
            }
            return mGeometry;
        }

        @Override
        protected boolean isBelongsToGeometry(SGVector2f aPoint) {
            return true;
        }
    }

    public SkySphereBase(ApplicationContext aApplicationContext) {
        super(aApplicationContext);
        setGeometryGenerator(new SphereGeometryGenerator(50, 50));
        setRotationY(-(float) Math.PI / 2);
    }
}

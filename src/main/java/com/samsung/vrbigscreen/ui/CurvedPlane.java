/*
 * Builds a curved strip, a slice of a cylinder wall around the vertical axis, as the geometry of
 * an image layer. The generator lays mSegmentNum columns of a top and bottom vertex at angles
 * interpolated from the start to the end angle, at distance mRadial and height mHeight, joins
 * neighbouring columns with two triangles and runs texture u along the arc. The mesh is built on
 * the first generate call and cached, so later calls return it whatever size they pass.
 */
package com.samsung.vrbigscreen.ui;

import com.samsung.android.sdk.sgi.animation.SGLinearValueInterpolator;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBufferDataType;
import com.samsung.android.sdk.sgi.render.SGBufferUsageType;
import com.samsung.android.sdk.sgi.render.SGGeometry;
import com.samsung.android.sdk.sgi.render.SGIndexBuffer;
import com.samsung.android.sdk.sgi.render.SGPrimitiveType;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;
import com.samsung.android.sdk.sgi.vi.SGGeometryGenerator;
import com.samsung.android.sdk.sgi.vi.SGLayerImage;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CurvedPlane extends SGLayerImage {
    private static class CurvedPlaneGenerator extends SGGeometryGenerator {

        private final int mSegmentNum;
        private final float mRadial;
        private final float mHeight;
        private final float mStartAngle;
        private final float mEndAngle;

        private SGGeometry mGeometry;

        private CurvedPlaneGenerator(int aSegmentNum, float aRadial, float aHeight, float aStartAngle, float aEndAngle) {
            mSegmentNum = aSegmentNum;
            mRadial = aRadial;
            mHeight = aHeight;
            // Angles arrive in degrees and are kept in radians for Math.cos and Math.sin.
            mStartAngle = (float)Math.toRadians(aStartAngle);
            mEndAngle = (float)Math.toRadians(aEndAngle);
        }

        @Override
        protected SGGeometry generate(float aParam, SGGeometry aPreviousGeometry, float aWidth, float aHeight) {
            if (mGeometry == null) {
                // mSegmentNum must be at least 2, as the step divides by mSegmentNum - 1; 3
                // segments give 6 vertices and (3 - 1) * 6 = 12 indices.
                SGVertexBuffer positionBuffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, mSegmentNum * 2);
                SGVertexBuffer texcoordBuffer = new SGVertexBuffer(2, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, mSegmentNum * 2);
                SGIndexBuffer indexBuffer = new SGIndexBuffer(SGPrimitiveType.TRIANGLES, SGBufferUsageType.STATIC_DRAW, (mSegmentNum - 1) * 2 * 3);

                FloatBuffer positions = positionBuffer.getFloatBuffer();
                ((Buffer) positions).clear();

                ShortBuffer indices = indexBuffer.getShortBuffer();
                ((Buffer) indices).clear();

                FloatBuffer texcoords = texcoordBuffer.getFloatBuffer();
                ((Buffer) texcoords).clear();

                // For 5 segments the step is 0.25, so xip runs 0, 0.25, 0.5, 0.75, 1 across the
                // columns.
                final float xiStep = 1.f / (float) (mSegmentNum - 1);

                SGLinearValueInterpolator interpolator = new SGLinearValueInterpolator();

                // Two vertices (top and bottom) per segment along the arc
                for (int i = 0; i < mSegmentNum; ++i) {
                    final int vbi = i * 2;
                    float xip = xiStep * i;
                    float theta = interpolator.interpolate(xip, mStartAngle, mEndAngle);

                    // Angle 0 lies on +x and z is negated when stored, so at 90 degrees the column
                    // sits at (0, ±mHeight/2, -mRadial).
                    final float xp = (float) (Math.cos(theta) * mRadial);
                    final float zp = (float) (Math.sin(theta) * mRadial);
                    final float yp = mHeight * 0.5f;

                    positions.put(xp);
                    positions.put(yp);
                    positions.put(-zp);
                    positions.put(xp);
                    positions.put(-yp);
                    positions.put(-zp);

                    // u follows the arc fraction; v is 1 on the top vertex and 0 on the bottom
                    // one.
                    texcoords.put(xip);
                    texcoords.put(1);
                    texcoords.put(xip);
                    texcoords.put(0);

                    // Column i joins column i + 1 with triangles top i, top i+1, bottom i and top
                    // i+1, bottom i+1, bottom i; the last column has no neighbour.
                    if (i != (mSegmentNum - 1)) {
                        indices.put((short) (vbi + 0));
                        indices.put((short) (vbi + 2));
                        indices.put((short) (vbi + 1));
                        indices.put((short) (vbi + 2));
                        indices.put((short) (vbi + 3));
                        indices.put((short) (vbi + 1));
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
            // Every point counts as belonging, whatever the curve's shape.
            return true;
        }
    }

    public CurvedPlane(int aSegmentNum, float aRadial, float aHeight, float aStartAngle, float aEndAngle) {
        setGeometryGenerator(new CurvedPlaneGenerator(aSegmentNum, aRadial, aHeight, aStartAngle, aEndAngle));
    }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: generators of geometries given in unit space (x scaled by the layer's width, y by its height; z stays in unit space).
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBufferDataType;
import com.samsung.android.sdk.sgi.render.SGBufferUsageType;
import com.samsung.android.sdk.sgi.render.SGGeometry;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;

import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class SGGeometryGeneratorFactory {
    private SGGeometryGeneratorFactory() {}

    public static SGGeometryGenerator createStaticGeometryGenerator(SGGeometry aGeometry) {
        return new Pose(aGeometry, Collections.<String, SGGeometry>emptyMap());
    }

    // The poses' positions are blended by the weights that pose animations set on the layer (aBase when none).
    public static SGGeometryGenerator createPoseGeometryGenerator(SGGeometry aBase, Map<String, SGGeometry> aPoses) {
        return new Pose(aBase, new HashMap<>(aPoses));
    }

    static final class Pose extends SGGeometryGenerator {
        private final SGGeometry mBase;
        private final Map<String, SGGeometry> mPoses;
        Map<String, Float> mWeights = Collections.emptyMap();

        Pose(SGGeometry aBase, Map<String, SGGeometry> aPoses) { mBase = aBase; mPoses = aPoses; }

        @Override
        protected SGGeometry generate(float aParam, SGGeometry aPrevious, float aWidth, float aHeight) {
            float[] p = mBase.getPositions(), sum = new float[p.length];
            float total = 0;
            for (Map.Entry<String, Float> w : mWeights.entrySet()) {
                SGGeometry g = mPoses.get(w.getKey());
                if (g == null || w.getValue() <= 0) continue;
                float[] q = g.getPositions();
                for (int i = 0; i < Math.min(q.length, sum.length); i++) sum[i] += q[i] * w.getValue();
                total += w.getValue();
            }
            if (total > 0) for (int i = 0; i < p.length; i++) p[i] = sum[i] / total;
            SGVertexBuffer vb = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, p.length / 3);
            FloatBuffer f = vb.getFloatBuffer();
            for (int i = 0; i < p.length; i++) f.put(i, p[i] * (i % 3 == 0 ? aWidth : i % 3 == 1 ? aHeight : 1));
            SGGeometry r = mBase.getIndexBuffer() != null ? new SGGeometry(mBase.getIndexBuffer()) : new SGGeometry(mBase.getPrimitiveType());
            r.addBuffer("SGPositions", vb);
            return r;
        }

        @Override
        protected boolean isBelongsToGeometry(SGVector2f aPoint) { return true; }
    }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: makes a layer's geometry (in the layer's own space) for its size and parameter.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGGeometry;

public abstract class SGGeometryGenerator {
    protected abstract SGGeometry generate(float aParam, SGGeometry aPreviousGeometry, float aWidth, float aHeight);

    // Whether a point (layer space) of the layer's rectangle belongs to the geometry.
    protected abstract boolean isBelongsToGeometry(SGVector2f aPoint);
}

// Stand-in for the 3D framework (renderer), which cannot be had here: float vector property.
package com.samsung.android.sdk.sgi.render;

import com.samsung.android.sdk.sgi.base.SGVector4f;

public class SGVectorfProperty extends SGProperty {
    private final SGVector4f mValue;

    public SGVectorfProperty(SGVector4f aValue) { mValue = new SGVector4f(aValue); }

    /** A copy of the value. */
    public SGVector4f get() { return new SGVector4f(mValue); }
    public void set(float x, float y, float z, float w) { mValue.set(x, y, z, w); }
}

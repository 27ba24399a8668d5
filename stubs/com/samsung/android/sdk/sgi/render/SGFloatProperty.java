// Stand-in for the 3D framework (renderer), which cannot be had here: float property.
package com.samsung.android.sdk.sgi.render;

public class SGFloatProperty extends SGProperty {
    private float mValue;

    public SGFloatProperty(float aValue) { mValue = aValue; }

    public float get() { return mValue; }
    public void set(float aValue) { mValue = aValue; }
}

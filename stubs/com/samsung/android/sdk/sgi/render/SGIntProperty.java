// Stand-in for the 3D framework (renderer), which cannot be had here: int property.
package com.samsung.android.sdk.sgi.render;

public class SGIntProperty extends SGProperty {
    private int mValue;

    public SGIntProperty(int aValue) { mValue = aValue; }

    public int get() { return mValue; }
    public void set(int aValue) { mValue = aValue; }
}

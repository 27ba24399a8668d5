// Stand-in for the 3D framework (renderer), which cannot be had here: boolean property.
package com.samsung.android.sdk.sgi.render;

public class SGBoolProperty extends SGProperty {
    private boolean mValue;

    public SGBoolProperty(boolean aValue) { mValue = aValue; }

    public boolean get() { return mValue; }
    public void set(boolean aValue) { mValue = aValue; }
}

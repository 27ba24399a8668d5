// Stand-in for the 3D framework (renderer), which cannot be had here: base of the properties set on layers.
package com.samsung.android.sdk.sgi.render;

public abstract class SGProperty {
    protected SGProperty() {}
}

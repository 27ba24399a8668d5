// Stand-in for the 3D framework (renderer), which cannot be had here: line width.
package com.samsung.android.sdk.sgi.render;

public class SGLineWidthProperty extends SGProperty {
    private float mWidth;

    public SGLineWidthProperty(float aWidth) { mWidth = aWidth; }

    public float getWidth() { return mWidth; }
    public void setWidth(float aWidth) { mWidth = aWidth; }
}

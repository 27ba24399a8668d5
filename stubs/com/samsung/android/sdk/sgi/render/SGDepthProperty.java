// Stand-in for the 3D framework (renderer), which cannot be had here: depth test/write state.
package com.samsung.android.sdk.sgi.render;

public class SGDepthProperty extends SGProperty {
    private boolean mDepthTest = true;
    private boolean mWrite = true;

    public SGDepthProperty() {}

    public boolean isDepthTestEnabled() { return mDepthTest; }
    public void setDepthTestEnabled(boolean aEnabled) { mDepthTest = aEnabled; }
    public boolean isWriteEnabled() { return mWrite; }
    public void setWriteEnabled(boolean aEnabled) { mWrite = aEnabled; }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: base of the texture properties (filters and wrap modes).
package com.samsung.android.sdk.sgi.render;

public abstract class SGTextureProperty extends SGProperty {
    private SGTextureFilterType mMinFilter = SGTextureFilterType.LINEAR;
    private SGTextureFilterType mMagFilter = SGTextureFilterType.LINEAR;
    private final SGTextureWrapType mWrapS, mWrapT;

    protected SGTextureProperty(SGTextureWrapType aWrapS, SGTextureWrapType aWrapT) { mWrapS = aWrapS; mWrapT = aWrapT; }

    public SGTextureFilterType getMinFilter() { return mMinFilter; }
    public void setMinFilter(SGTextureFilterType aFilter) { mMinFilter = aFilter; }
    public SGTextureFilterType getMagFilter() { return mMagFilter; }
    public void setMagFilter(SGTextureFilterType aFilter) { mMagFilter = aFilter; }
    public SGTextureWrapType getWrapS() { return mWrapS; }
    public SGTextureWrapType getWrapT() { return mWrapT; }
}

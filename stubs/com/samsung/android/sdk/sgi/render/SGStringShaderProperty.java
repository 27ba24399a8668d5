// Stand-in for the 3D framework (renderer), which cannot be had here: shader given by its source text.
package com.samsung.android.sdk.sgi.render;

public class SGStringShaderProperty extends SGProperty {
    private final SGShaderType mType;
    private final String mSource;

    public SGStringShaderProperty(SGShaderType aType, String aSource) { mType = aType; mSource = aSource; }

    public SGShaderType getShaderType() { return mType; }
    public String getShaderSource() { return mSource; }
}

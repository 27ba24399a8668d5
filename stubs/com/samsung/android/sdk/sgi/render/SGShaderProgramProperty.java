// Stand-in for the 3D framework (renderer), which cannot be had here: shader program (not compiled: there is no GL).
package com.samsung.android.sdk.sgi.render;

public class SGShaderProgramProperty extends SGProperty {
    private final SGStringShaderProperty mVertex;
    private final SGStringShaderProperty mFragment;

    public SGShaderProgramProperty(SGStringShaderProperty aVertexShader, SGStringShaderProperty aFragmentShader) {
        mVertex = aVertexShader;
        mFragment = aFragmentShader;
    }

    public SGStringShaderProperty getVertexShader() { return mVertex; }
    public SGStringShaderProperty getFragmentShader() { return mFragment; }
}

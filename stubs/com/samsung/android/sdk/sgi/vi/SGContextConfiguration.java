// Stand-in for the 3D framework (renderer), which cannot be had here: settings of the SGView's rendering context.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.render.SGRenderTargetAntiAliasing;

public class SGContextConfiguration {
    public SGVRMode mVRMode = SGVRMode.NONE;
    public int mDepthSize, mStencilSize, mVRTargetSize;
    public SGRenderTargetAntiAliasing mAntiAliasing;
}

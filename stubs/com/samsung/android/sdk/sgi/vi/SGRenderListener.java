// Stand-in for the 3D framework (renderer), which cannot be had here: called around the drawing of each frame.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.render.SGRender;

public interface SGRenderListener {
    void onRenderStart(SGRender aRender);
    void onRenderEnd(SGRender aRender);
}

// Stand-in for the 3D framework (renderer), which cannot be had here: called once, after the next frame.
package com.samsung.android.sdk.sgi.vi;

public interface SGSurfaceChangesDrawnListener {
    void onChangesDrawn();
}

// Stand-in for the 3D framework (renderer), which cannot be had here: hits of SGSurface.asyncTraceRay, nearest first; returning false stops the report.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.ui.SGWidget;

public interface SGTraceRayListener {
    boolean onLayer(SGLayer aLayer, SGVector3f aLocalPoint, SGVector3f aWorldPoint, float aDistance);
    boolean onWidget(SGWidget aWidget, SGVector3f aLocalPoint, SGVector3f aWorldPoint, float aDistance);
    void onCompleted();
}

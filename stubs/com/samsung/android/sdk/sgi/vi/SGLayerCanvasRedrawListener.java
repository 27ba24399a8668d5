// Stand-in for the 3D framework (renderer), which cannot be had here: paints a canvas layer.
package com.samsung.android.sdk.sgi.vi;

import android.graphics.Canvas;

public interface SGLayerCanvasRedrawListener {
    void onDraw(SGLayer aLayer, Canvas aCanvas);
}

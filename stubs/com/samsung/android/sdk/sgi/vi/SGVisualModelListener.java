// Stand-in for the 3D framework (renderer), which cannot be had here: gets a camera's world matrix every frame.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

public interface SGVisualModelListener {
    void onVisualModel(SGMatrix4f aCameraWorld);
}

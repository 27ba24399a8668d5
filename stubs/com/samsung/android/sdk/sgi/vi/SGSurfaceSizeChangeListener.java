// Stand-in for the 3D framework (renderer), which cannot be had here: called on the first frame with a size, and when it changes.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.base.SGVector2f;

public interface SGSurfaceSizeChangeListener {
    void onResize(SGVector2f aSize);
}

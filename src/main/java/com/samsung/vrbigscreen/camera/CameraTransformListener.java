/*
 * Callback contract for a camera world matrix; CameraHandler calls it.
 */
package com.samsung.vrbigscreen.camera;

import com.samsung.android.sdk.sgi.base.SGMatrix4f;

public interface CameraTransformListener {
    void onCameraTransformChanged(SGMatrix4f aCameraWorld);
}

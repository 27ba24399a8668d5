/*
 * Callback contract that receives a camera rotation as an SGQuaternion.
 */
package com.samsung.vrbigscreen.camera;

import com.samsung.android.sdk.sgi.base.SGQuaternion;

public interface CameraRotationListener {
    void onCameraRotationChanged(SGQuaternion aNewCameraRotation);
}

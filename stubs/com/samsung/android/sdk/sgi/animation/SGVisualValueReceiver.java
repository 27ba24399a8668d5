// Stand-in for the 3D framework (renderer), which cannot be had here: receives the current value of an animated quantity.
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector3f;

public class SGVisualValueReceiver {
    public void onOpacity(float aValue) {}
    public void onPosition(SGVector3f aValue) {}
    public void onRotation(SGQuaternion aValue) {}
    public void onCustomProperty(String aName, float aValue) {}
}

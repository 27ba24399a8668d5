// Stand-in for the 3D framework (renderer), which cannot be had here: gives an animation listener the current value of the animated quantity.
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector3f;

public final class SGVisualValueProvider {
    private final SGAnimatable mTarget;
    private final String mKey;

    SGVisualValueProvider(SGAnimatable aTarget, String aKey) { mTarget = aTarget; mKey = aKey; }

    public void getCurrentValue(SGVisualValueReceiver aReceiver) {
        float[] v = mTarget.getValue(mKey);
        if (v == null) return;
        if (mKey.equals("opacity")) aReceiver.onOpacity(v[0]);
        else if (mKey.equals("position")) aReceiver.onPosition(new SGVector3f(v));
        else if (mKey.equals("rotation")) aReceiver.onRotation(new SGQuaternion(v[0], v[1], v[2], v[3]));
        else if (mKey.startsWith("custom:")) aReceiver.onCustomProperty(mKey.substring(7), v[0]);
    }
}

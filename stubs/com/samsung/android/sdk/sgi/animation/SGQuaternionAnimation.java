// Stand-in for the 3D framework (renderer), which cannot be had here: animation of a rotation.
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGQuaternion;

public class SGQuaternionAnimation extends SGAnimation {
    SGQuaternionAnimation(String aKey) { super(aKey); }

    public void setStartValue(SGQuaternion q) { mStart = new float[] {q.getX(), q.getY(), q.getZ(), q.getW()}; }
    public void setEndValue(SGQuaternion q) { mEnd = new float[] {q.getX(), q.getY(), q.getZ(), q.getW()}; }
}

// Stand-in for the 3D framework (renderer), which cannot be had here: animation of a 3D vector (position, scale).
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGVector3f;

public class SGVector3fAnimation extends SGAnimation {
    SGVector3fAnimation(String aKey) { super(aKey); }

    public void setStartValue(SGVector3f aValue) { mStart = aValue.getData(); }
    public void setEndValue(SGVector3f aValue) { mEnd = aValue.getData(); }
}

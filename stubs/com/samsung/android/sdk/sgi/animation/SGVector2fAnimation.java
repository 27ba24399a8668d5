// Stand-in for the 3D framework (renderer), which cannot be had here: animation of a 2D vector (size).
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGVector2f;

public class SGVector2fAnimation extends SGAnimation {
    SGVector2fAnimation(String aKey) { super(aKey); }

    public void setStartValue(SGVector2f aValue) { mStart = aValue.getData(); }
    public void setEndValue(SGVector2f aValue) { mEnd = aValue.getData(); }
}

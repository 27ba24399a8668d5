// Stand-in for the 3D framework (renderer), which cannot be had here: value interpolation between two values.
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;

public abstract class SGAnimationValueInterpolator {
    public abstract float interpolate(float aPercentage, float aFrom, float aTo);
    public abstract SGVector2f interpolate(float aPercentage, SGVector2f aFrom, SGVector2f aTo);
    public abstract SGVector3f interpolate(float aPercentage, SGVector3f aFrom, SGVector3f aTo);
    public abstract SGVector4f interpolate(float aPercentage, SGVector4f aFrom, SGVector4f aTo);
    public abstract SGQuaternion interpolate(float aPercentage, SGQuaternion aFrom, SGQuaternion aTo);
}

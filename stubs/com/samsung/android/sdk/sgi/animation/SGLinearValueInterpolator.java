// Stand-in for the 3D framework (renderer), which cannot be had here: linear interpolation (spherical for rotations).
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;

public class SGLinearValueInterpolator extends SGAnimationValueInterpolator {
    @Override public float interpolate(float p, float aFrom, float aTo) { return aFrom + (aTo - aFrom) * p; }
    @Override public SGVector2f interpolate(float p, SGVector2f aFrom, SGVector2f aTo) { SGVector2f r = new SGVector2f(aFrom); r.lerp(aTo, p); return r; }
    @Override public SGVector3f interpolate(float p, SGVector3f aFrom, SGVector3f aTo) { SGVector3f r = new SGVector3f(aFrom); r.lerp(aTo, p); return r; }
    @Override public SGVector4f interpolate(float p, SGVector4f aFrom, SGVector4f aTo) { SGVector4f r = new SGVector4f(aFrom); r.lerp(aTo, p); return r; }
    @Override public SGQuaternion interpolate(float p, SGQuaternion aFrom, SGQuaternion aTo) { SGQuaternion r = new SGQuaternion(aFrom); r.slerp(aTo, p); return r; }
}

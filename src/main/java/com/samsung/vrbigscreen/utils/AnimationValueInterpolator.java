/*
 * Gives SGI an interpolator for scalars, two-, three- and four-component vectors and quaternions.
 * Every overload hands its progress and endpoints straight to one shared SGLinearValueInterpolator
 * and returns that result unchanged.
 */
package com.samsung.vrbigscreen.utils;

import com.samsung.android.sdk.sgi.animation.SGAnimationValueInterpolator;
import com.samsung.android.sdk.sgi.animation.SGLinearValueInterpolator;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;

public class AnimationValueInterpolator extends SGAnimationValueInterpolator {

  /**
   * One instance serves all five overloads, so this class adds no behaviour of its own beyond
   * choosing the linear interpolator for each value type.
   */
  private final SGLinearValueInterpolator mInterpolator = new SGLinearValueInterpolator();

  public AnimationValueInterpolator() {
    // empty body
  }

  @Override
  public float interpolate(float aPercentage, float aFrom, float aTo) {
    return mInterpolator.interpolate(aPercentage, aFrom, aTo);
  }

  @Override
  public SGVector2f interpolate(float aPercentage, SGVector2f aFrom, SGVector2f aTo) {
    return mInterpolator.interpolate(aPercentage, aFrom, aTo);
  }

  @Override
  public SGVector3f interpolate(float aPercentage, SGVector3f aFrom, SGVector3f aTo) {
    return mInterpolator.interpolate(aPercentage, aFrom, aTo);
  }

  @Override
  public SGVector4f interpolate(float aPercentage, SGVector4f aFrom, SGVector4f aTo) {
    return mInterpolator.interpolate(aPercentage, aFrom, aTo);
  }

  @Override
  public SGQuaternion interpolate(float aPercentage, SGQuaternion aFrom, SGQuaternion aTo) {
    return mInterpolator.interpolate(aPercentage, aFrom, aTo);
  }
}

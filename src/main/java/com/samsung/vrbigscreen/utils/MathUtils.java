/*
 * Measures head orientation by rotating two fixed vectors, forward (0,0,-1) and up (0,1,0), by a
 * quaternion and comparing the results with dot products. Reposition uses these angles and factors
 * to rebuild rotations, and the file also holds clamp overloads for float, int and long.
 */
package com.samsung.vrbigscreen.utils;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;

public final class MathUtils {

    private static final SGVector3f LOOK = new SGVector3f(0, 0, -1);
    private static final SGVector3f UP = new SGVector3f(0, 1, 0);

    public static float clamp(float aValue, float aMin, float aMax) {
        return Math.min(Math.max(aValue, aMin), aMax);
    }

    public static int clamp(int aValue, int aMin, int aMax) {
        return Math.min(Math.max(aValue, aMin), aMax);
    }

    public static long clamp(long aValue, long aMin, long aMax) {
        return Math.min(Math.max(aValue, aMin), aMax);
    }

    /**
     * Returns pitch in X and yaw in Y, both in radians. Pitch is π/2 minus the angle between
     * forward and up, so looking level gives 0 and looking straight up gives π/2. Yaw is the angle
     * between the flattened forward vector and -Z, negated when forward leans toward +X.
     */
    public static SGVector2f getPitchYawAngles(SGQuaternion aRotation) {
        SGVector3f dir = aRotation.transformVector(LOOK);
        dir.normalize();

        float pitch = (float) (Math.PI * 0.5) - (float) Math.acos(dir.getDotProduct(UP));

        dir.setY(0.0f);
        dir.normalize();

        float dot = dir.getDotProduct(LOOK);
        float yaw = (float) Math.acos(dot);
        if (dir.getX() > 0) {
            yaw = -yaw;
        }

        return new SGVector2f(pitch, yaw);
    }

    /**
     * True while the rotated up vector keeps a positive Y component, meaning the head is not
     * upside down.
     */
    public static boolean isHeadUp(SGQuaternion aRotation) {
        SGVector3f dir = aRotation.transformVector(UP);
        dir.normalize();

        return dir.getDotProduct(UP) > 0.0f;
    }

    /**
     * With t = |forward·up|, returns (cos(t²π)+1)/2. This is 1 looking level and 0 looking
     * straight up or down; for example, t = 0.5 gives (cos(π/4)+1)/2 ≈ 0.85.
     */
    public static float getHeadLookFactor(SGQuaternion aRotation) {
        SGVector3f dir = aRotation.transformVector(LOOK);
        dir.normalize();
        float t = Math.abs(dir.getDotProduct(UP));
        return (float) ((Math.cos(t * t * Math.PI) + 1.0) / 2.0);
    }
}

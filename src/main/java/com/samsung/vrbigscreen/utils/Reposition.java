/*
 * Rebuilds a head rotation according to an Option. It uses MathUtils to get pitch, yaw and whether
 * the head is upright, then creates a new quaternion whose roll is removed, flipped, or blended
 * with the input. Solver is a separate timer: it reports whether less than its timeout has passed
 * since it was created or last enabled.
 */
package com.samsung.vrbigscreen.utils;

import com.samsung.android.sdk.sgi.animation.SGLinearValueInterpolator;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGRotationOrder;
import com.samsung.android.sdk.sgi.base.SGVector2f;

public final class Reposition {
    /**
     * A single static interpolator shared by every ADAPTIVE_ROLL call.
     */
    private static final SGLinearValueInterpolator mInterpolator = new SGLinearValueInterpolator();

    /**
     * @brief Values for {@link Reposition#transform}.
     */
    public enum Option {
        NORMAL,
        FIXED_ROLL,
        ADAPTIVE_ROLL,
        FLIPPED_ROLL,
    }

    public static SGQuaternion transform(SGQuaternion aRotation, Option aOption) {
        SGQuaternion rotation;

        switch (aOption) {
            // Keeps pitch and yaw, sets roll to zero, and uses XYZ order.
            case FIXED_ROLL: {
                SGVector2f angles = MathUtils.getPitchYawAngles(aRotation);
                rotation = SGQuaternion.createRotationEuler(angles.getX(), angles.getY(), 0, SGRotationOrder.XYZ);
                break;
            }

            // Builds the FLIPPED_ROLL rotation, then interpolates between the input rotation and
            // it. The weight is the head-look factor: 1 when looking level and 0 when looking
            // straight up or down.
            case ADAPTIVE_ROLL: {
                SGVector2f angles = MathUtils.getPitchYawAngles(aRotation);
                boolean upDir = MathUtils.isHeadUp(aRotation);
                rotation = SGQuaternion.createRotationEuler(
                        angles.getX(), angles.getY(), upDir ? 0 : (float) Math.PI, SGRotationOrder.ZXY);
                rotation = mInterpolator.interpolate(MathUtils.getHeadLookFactor(aRotation), aRotation, rotation);
                break;
            }

            // Keeps pitch and yaw, and sets roll to π when isHeadUp is false or to 0 otherwise, in
            // ZXY order.
            case FLIPPED_ROLL: {
                SGVector2f angles = MathUtils.getPitchYawAngles(aRotation);
                boolean upDir = MathUtils.isHeadUp(aRotation);
                rotation = SGQuaternion.createRotationEuler(
                        angles.getX(), angles.getY(), upDir ? 0 : (float) Math.PI, SGRotationOrder.ZXY);
                break;
            }

            // Returns the input quaternion object itself.
            case NORMAL:
            default: {
                rotation = aRotation;
            }
        }
        return rotation;
    }

    /**
     * @brief Internal object which calculates repose status.
     */
    public static final class Solver {
        /**
         * Window length in milliseconds, compared with elapsed System.currentTimeMillis time.
         */
        private final long mTimeout;
        private long mTime;

        /**
         * Construction starts the clock, so reposition is enabled for aTimeout ms after the solver
         * is created.
         */
        public Solver(long aTimeout) {
            mTimeout = aTimeout;
            mTime = System.currentTimeMillis();
        }

        public void enableReposition() {
            mTime = System.currentTimeMillis();
        }

        /**
         * Example: with a 3000 ms timeout enabled at time T, this is true at T+2999 and false from
         * T+3000.
         */
        public boolean isRepositionEnabled() {
            return System.currentTimeMillis() - mTime < mTimeout;
        }
    }
}

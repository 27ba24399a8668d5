/*
 * Maps normalized time t to 1 - (1 - t)^2, so motion starts fast and slows to a stop; t = 0.5
 * gives 0.75.
 */
package com.samsung.android.sdk.sgi.widgets;

import com.samsung.android.sdk.sgi.animation.SGAnimationTimingFunction;

class ParabolicDecelerateTimingFunction extends SGAnimationTimingFunction {

	public ParabolicDecelerateTimingFunction() {
	}

	@Override
	public float getInterpolationTime(float normalizedTime) {
		normalizedTime = 1.0f - normalizedTime;
		return 1.0f - normalizedTime * normalizedTime;
	}

}

/*
 * Sampling sources selected by LayerAvatar.mSampleMode.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

public enum SampleMode {
    COLOR,
    TEXTURE,
    TEXTURE_SINGLE_CHANNEL,
    PARALLAX
}

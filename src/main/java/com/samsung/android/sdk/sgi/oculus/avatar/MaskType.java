/*
 * Mask kinds held by LayerAvatar.mMaskType and MaterialAvatar.mBaseMaskType.
 */
package com.samsung.android.sdk.sgi.oculus.avatar;

public enum MaskType {
    NONE,
    POSITIONAL,
    VIEW_REFLECTION,
    FRESNEL,
    PULSE
}
